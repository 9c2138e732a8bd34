/*
 * A SurfaceView that draws a circular game board: a background bitmap, a target bitmap on a ring
 * at angle ang1, and a triangular pointer at angle ang, partly covered by two concentric discs.
 * Touch and surface-size events go to a MainActivity.JuegoThread, so setThread must be called
 * before the surface is created or any touch arrives. direccion_palito picks a new target angle,
 * turning the other way on each call. detectContact tests whether pointer and target are within 11
 * degrees. verificarCuadrantes tests whether the target is more than 11 degrees from the pointer,
 * on a side that depends on horario.
 */
package com.telvoza;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.lanvedor.game.free.plus.R;

import java.util.Random;

@SuppressLint("NewApi")
public class JuegoView extends SurfaceView implements SurfaceHolder.Callback {

	/*
	 * Dibujo
	 */
	public Context myContext;
	public Paint myPaint;
	SharedPreferences pref;
	public Bitmap targetImg, wapp, cuerpo, lsup, lsup1, candadoc, candadoc1,
			candadoc2, anim, backgroundImg, backgroundImg1, candadoa,
			backgroundImgP;
	public float scaleW, scaleH;
	public float drawScaleW, drawScaleH;
	public int missSound, whackSound;
	/**
	 * Angles are in degrees, with x taken from the sine and y from the cosine: 90 puts the pointer
	 * right of centre, and 0 puts it below centre.
	 */
	double ang = 90;
	/**
	 * nextInt(179) yields 0..178, so the first target angle is 1..179.
	 */
	double ang1 = new Random().nextInt(179) + 1;
	public int xtarget, ytarget, xpointer, ypointer, xcuerpo, ycuerpo, xcandado, ycandado, backgroundOrigW, 
			backgroundOrigH, screenW = 1, screenH = 1, itera;
	public float[] animxy;
	TextView levelCen, levelsup;
	/**
	 * Flags
	 */
	public boolean cierre = true, horario = false, soundOn = true,
			compartir = false, cambiafondo = false, primera = true,
			running = false, tomarfoto = false, gameover = false;
	public boolean comenzo = false, termino = false, gano = false, nextLevel;
	int level = 1;
	int levelgeneral = 1;
	public int nuevolevel;
	boolean menos;
	protected int levelmejor = levelgeneral;
	public MainActivity.JuegoThread thread;
	public SurfaceHolder mySurfaceHolder;
	public SoundPool sounds;
	int posxy = 19;
	float w, h;

	public void setThread(MainActivity.JuegoThread t) {
		thread = t;
	}

	public JuegoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initiate myPaint, default color is GREEN
		myPaint = new Paint();
		myPaint.setColor(Color.GREEN);

		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
	}

	public Thread getThread() {
		return thread;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A null thread here throws NullPointerException, so setThread must come first.
		return thread.doTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		thread.setSurfaceSize(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread.setRunning(true);
		// A Java thread can be started only once, so this check prevents
		// IllegalThreadStateException when the surface is recreated with the same thread object.
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Unless termino is set, the thread keeps running after the surface is gone.
		if (termino)
			thread.setRunning(false);
	}

/**
 * calcula un nuevo angulo de direccion, el cual puede ser horario o antihorario 
 * y lo calcula basado en la dificultad.
 */
	public void direccion_palito() {
		// The ang string resource must parse to a positive integer or parseInt or nextInt throws,
		// and jj then falls in 50..cc+49.
		int cc = Integer.parseInt(getContext().getString(R.string.ang));
		int jj = new Random().nextInt(cc) + 50;

		horario = !horario;
		if (horario == false)
			ang1 = (ang + jj) % 360;
		else {

			// Example: with ang 30 and jj 70, ang1 becomes -40, stays -40 after % 360, and is
			// shifted to 320.
			ang1 = (ang - jj);
			if (ang1 < 0) {
				ang1 = ang1 % 360;
				ang1 = 360 + ang1;

			}
		}
	}

	/**
	 * Indica si los dos angulos estan a 11 grados o menos de distancia.
	 */
	public boolean detectContact() {

		// The shorter way round the ring counts, so angles 355 and 5 are 10 degrees apart.
		double dif_x = Math.abs(ang - ang1);
		dif_x = Math.min(dif_x, 360 - dif_x);
		Log.d("!!!!!!!!!!!!", dif_x + "");

		if (dif_x <= 11.0) {

			return true;
		}
		return false;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tomarfoto == true)
			draw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {

			// Any exception, such as a bitmap that is still null, drops the whole frame silently.
			try {

				// The target sits on a circle of radius screenW/2.7, or 400 px when screenW is
				// 1080. Both axes use screenW so the ring stays round on non-square screens, and
				// half the bitmap size is subtracted to centre it.
				xtarget = (int) (Math.sin(Math.toRadians(ang1)) * screenW / 2.7) + (screenW /2) - (targetImg.getWidth() / 2);
				ytarget = (int) (Math.cos(Math.toRadians(ang1)) * screenW / 2.7) + (screenH /2) - (targetImg.getHeight() / 2);

				if (cambiafondo == true) {
					canvas.drawBitmap(backgroundImgP, 0, 0, null);
				} else
					canvas.drawBitmap(backgroundImg, 0, 0, null);

				myPaint.setStyle(Paint.Style.FILL);
				myPaint.setColor(Color.BLUE);
				myPaint.setAntiAlias(true);
				canvas.drawBitmap(this.targetImg, xtarget, ytarget, null);
				myPaint.setColor(Color.parseColor("#009b84"));

				dibujarTriangulo(canvas);
				dibujarCirculo(canvas);

		} catch (Exception e) {
		}

	}
	
	private void dibujarTriangulo(Canvas canvas) {
		// The tip is at radius screenW/2.8 and the base corners at screenW/5 and ang±25, so the
		// triangle points outward; with screenW 1080 these are 385 px and 216 px.
		xpointer = (int) (Math.sin(Math.toRadians(ang)) * screenW / 2.8) + (screenW /2);
		ypointer = (int) (Math.cos(Math.toRadians(ang)) * screenW / 2.8) + (screenH /2);

		int xbase1 = (int) (Math.sin(Math.toRadians(ang + 25)) * screenW / 5.0) + (screenW /2);
		int xbase2 = (int) (Math.sin(Math.toRadians(ang - 25)) * screenW / 5.0) + (screenW /2);
		int ybase1 = (int) (Math.cos(Math.toRadians(ang + 25)) * screenW / 5.0) + (screenH /2);
		int ybase2 = (int) (Math.cos(Math.toRadians(ang - 25)) * screenW / 5.0) + (screenH /2);

		myPaint.setStrokeWidth(2);

		myPaint.setColor(Color.parseColor("#9beee2"));
				
		myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		myPaint.setAntiAlias(true);

		Path path = new Path();

		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(xpointer, ypointer);
		path.lineTo(xbase1, ybase1);
		path.lineTo(xbase2, ybase2);
		path.lineTo(xpointer, ypointer);
		path.close();

		canvas.drawPath(path, myPaint);
	}
	
	private void dibujarCirculo(Canvas canvas) {
		myPaint.setStrokeWidth(2);
		myPaint.setColor(Color.rgb(0, 155, 132));
		
		myPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		myPaint.setAntiAlias(true);
		// The outer disc has radius 257 px for screenW 1080 and is drawn after the triangle, so it
		// covers the triangle's base and only the tip beyond it shows.
		canvas.drawCircle(screenW / 2, screenH / 2, (int) ((screenW/4.2)), myPaint);

		// The inner disc colour follows cambiafondo.
		if(!cambiafondo)
				myPaint.setColor(Color.rgb(40,76,79));
			else 
				myPaint.setColor(Color.rgb(251,93,93));	
	
		canvas.drawCircle(screenW / 2, screenH / 2, (int) ((screenW/5.4)), myPaint);
	}

	/**
	 * Verifica el numero de quadrante donde se encuentran los angulos
	 */
	public boolean verificarCuadrantes() {

		// Boundary angles fall into the lower quadrant, and 0 falls in quadrant 0; an angle
		// outside 0..360 leaves the quadrant at 0.
		int cw = 0;
		int cs = 0;

		if (ang >= 0 && ang <= 90.0) {

			cw = 0;
		} else if (ang > 90 && ang <= 180) {
			cw = 1;
		} else if (ang > 180 && ang <= 270) {

			cw = 2;
		} else if (ang > 270 && ang <= 360) {

			cw = 3;
		}

		if (ang1 >= 0 && ang1 <= 90) {

			cs = 0;
		} else if (ang1 > 90 && ang1 <= 180) {

			cs = 1;
		} else if (ang1 > 180 && ang1 <= 270) {

			cs = 2;
		} else if (ang1 > 270 && ang1 <= 360) {

			cs = 3;
		}

		Log.d("cuadrante==cw==", cw + "");
		Log.d("cuadrante==cs==", cs + "");
		Log.d("cuadrante==ang==", ang + "");
		Log.d("cuadrante==ang1==", ang1 + "");

		if (horario)
			Log.d("cuadrante==horario==", "si");

		if (horario == true) {
			if (cw == cs) {
				if ((ang1 - ang) > 11) {
					return true;
				}
			}

			else if ((cs == 3 && cw == 2) || (cs == 2 && cw == 1)
					|| (cs == 1 && cw == 0)) {

				if ((ang1 - ang) > 11) {
					return true;
				}
			}

			else if (cs == 0 && cw == 3) {
				// Handles the wrap past 360, e.g. ang 350 and ang1 20 give aux 10 and a gap of 30,
				// which returns true.
				double aux = 360 - ang;
				if (ang1 + aux > 11) {
					return true;
				}
			}

		} else {
			if (cw == cs || (cw == 1 && cs == 0) || (cw == 2 && cs == 1)
					|| (cw == 3 && cs == 2)) {

				if ((ang - ang1) > 11) {
					return true;
				}
			}

			else if (cw == 0 && cs == 3) {
				// Mirror of the wrap case, e.g. ang 10 and ang1 340 give 10 + 20 = 30, which
				// returns true.
				double aux = 360 - ang1;
				if (ang + aux > 11) {
					return true;
				}
			}

		}

		// Any other quadrant pair, such as two quadrants apart, returns false.
		return false;

	}

}
