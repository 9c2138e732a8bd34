/*
 * Replacement for k.gcm.lib's more-apps entry: one app of the list.
 */
package k.gcm.lib.model;

public class MoreAppsModel {

	public final String title, description, icon, packageName;

	public MoreAppsModel(String title, String description, String icon, String packageName) {
		this.title = title;
		this.description = description;
		this.icon = icon;
		this.packageName = packageName;
	}
}
