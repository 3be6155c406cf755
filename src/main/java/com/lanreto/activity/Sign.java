/*
 * Captures a handwritten signature on a fixed 1000 by 750 pixel area. Strokes are drawn to an
 * offscreen bitmap and also recorded as a flat array of shorts. Each stroke is stored as a point
 * count followed by x,y pairs, and a trailing 0 marks the end. OK packs the array into bytes and
 * sends it with the current order id and signature type; when the sign reply arrives, the activity
 * finishes with RESULT_OK.
 */
package com.lanreto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanreto.Util.Util;

public class Sign extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * These values size both the view's layout params and the bounds check on recorded points.
	 */
	static final int   m_SignWidth  = 1000;									// 사인 넓이(px)
	static final int   m_SignHeight = 750;									// 사인 높이(px)
	
	Button            m_BtnOK       = null;									// OK 버튼
	Button            m_BtnClear    = null;									// 모두지움 버튼
	Button            m_BtnCancel   = null;									// CANCEL 버튼
	
	/**
	 * Shared by onDraw and SignView.clear, which briefly switches it to white and then back to
	 * black.
	 */
	Paint             mPaint        = null;		
	
	SignView          mSignView     = null;									// 사인 뷰
	
	/**
	 * Packed signature bytes, built on OK and read by onSendSignHandler.
	 */
	byte[] buff = null;
	
	public class SignView extends View {
		
		private static final float TOUCH_TOLERANCE = 4;
		
		/**
		 * Recording stops once the total reaches this many shorts. Each event adds at most three,
		 * so the total stays far below the 2048-short array.
		 */
		private static final int   mMaxPointCount  = 1000;				// 사인 데이터
		private short              m_pData[]       = new short[2048];
		private int                m_nTotalCount   = 0;					// 사인 데이타 총길이
		/**
		 * Index of the current stroke's point-count slot, which touch_move increments.
		 */
		private int                m_nCurCountPos  = 0;
		
		private Bitmap mBitmap;
		private Canvas mCanvas;
		private Path   mPath;
		private Paint  mBitmapPaint;
		
		private float mX, mY;
		
		public SignView(Context c) {
			super(c);
			
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.WHITE);
			// The bitmap holds finished strokes, and mPath holds the stroke in progress on top of
			// it.
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath,  mPaint);
		}
		

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// The bitmap matches the view's actual size, which the layout params set to the
			// signature size.
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			mCanvas = new Canvas(mBitmap);
			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		} 
		
		
		public void clear() {
			 
			if( null != mCanvas ) {
				
				mPaint.setARGB(255, 255, 255, 255);
				// drawPaint fills the whole bitmap whatever the paint style, so painting white
				// erases every stroke before the color is restored to black.
				mCanvas.drawPaint(mPaint);
				mPaint.setColor(Color.BLACK );
				pointDataClear();
				invalidate();
			}
		}
		
		
		public void pointDataClear() { 
			
			// Inclusive bound, because touch_up writes its 0 terminator at index m_nTotalCount,
			// one past the recorded data.
			for( int i = 0; i <= m_nTotalCount; i++ ) {
				
				m_pData[i] = 0;
			}
			
			m_nTotalCount  = 0;
			m_nCurCountPos = 0;
		}
		
		
		private boolean checkAddPoint() {
			
			if( m_nTotalCount >= mMaxPointCount ) return false;
			return true;
		}
		
		
		private void touch_start(float x, float y) {
			
			
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;
			
			// A touch outside the area still starts the drawn path but records nothing.
			if( x < 0 || x >= m_SignWidth ) 
				return;
			
			if( y < 0 || y >= m_SignHeight ) 
				return;
			
			m_nCurCountPos = m_nTotalCount;
			// Opens a stroke record with count 1 for the start point, followed by its x and y.
			m_pData[m_nTotalCount++] = 1;										// 선갯수 증가
			
			
			m_pData[m_nTotalCount++] = (short)x;								// 시작점 X 
			m_pData[m_nTotalCount++] = (short)y;								// 시작점 Y
		}
		
		private void touch_move(float x, float y) {
			
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			
			
			// 사인 영역 안의 점만 저장한다.
			if( x >= 0 && x < m_SignWidth && y >= 0 && y < m_SignHeight ) {
			
				// A stroke with a start at (10, 20) and two moves inside the area is recorded as
				// [3, 10, 20, x1, y1, x2, y2].
				m_pData[m_nCurCountPos]++;											// 선갯수 증가
				m_pData[m_nTotalCount++] = (short)x;								// 해당 점 X 
				m_pData[m_nTotalCount++] = (short)y;								// 해당 점 Y
			}
				
				
			// Every in-area point is recorded, but the path only advances after a move of at least
			// 4 pixels on either axis, which smooths jitter.
			if( dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE ) {
					
				// Curves to the midpoint with the previous point as the control point. From (10,
				// 10) to (16, 10), it ends at (13, 10).
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;					
			}
		}
		
		private void touch_up() { 
			 
			// Writes the terminator without advancing the total, so the next stroke's count slot
			// overwrites it.
			m_pData[m_nTotalCount] = 0; // 선이 끝남을 체크하기 위해 0으로 초기화를 한다. 
			
			mPath.lineTo(mX, mY);
			
			// Commits the finished stroke to the bitmap so it survives the path reset.
			mCanvas.drawPath(mPath, mPaint);			
			mPath.reset();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			
			float x = event.getX();
			float y = event.getY();
			
			
			switch(event.getAction()) {
			
				case MotionEvent.ACTION_DOWN:

					
					// Once the point limit is reached, every action is ignored, including the up
					// that would commit the drawn stroke.
					if( checkAddPoint() ) {
						
						touch_start(x, y);
						invalidate(); 
					}
					break;
					
				case MotionEvent.ACTION_MOVE: 

					if( checkAddPoint() ) {
						
						touch_move(x,  y);	
						invalidate();
					}
					break;
					
				case MotionEvent.ACTION_UP:
					
					if( checkAddPoint() ) {
						
						touch_up();
						invalidate();
					}
					break; 
			}
			
			// Returning true keeps the view receiving MOVE and UP after DOWN.
			return true;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_sign);
		
		// Type 0 is titled departure signature; any other value is titled arrival signature.
		if( 0 == m_app_mgr.m_n_sign_type ) setTitle("출발지 사인");
		else setTitle("도착지 사인");
		
		
		LinearLayout llayout_Sign   = (LinearLayout)findViewById(R.id.llayout_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m_SignWidth, m_SignHeight);
		
		m_BtnOK       = (Button)findViewById(R.id.btn_sign_ok);
		m_BtnClear    = (Button)findViewById(R.id.btn_sign_clear);
		m_BtnCancel   = (Button)findViewById(R.id.btn_sign_cancel);
		
		m_BtnOK.setOnClickListener(this);
		m_BtnClear.setOnClickListener(this);
		m_BtnCancel.setOnClickListener(this);
		
		mSignView = new SignView(this);
		llayout_Sign.addView(mSignView, params);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(8);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		setActivity(this.getClass());
	}

	
	@Override
	public void onClick(View btn) {
		
		switch(btn.getId()) {
		
			case R.id.btn_sign_ok: 
				
				{
					
					short[] pData = mSignView.m_pData;
					
					int totalpointcnt = mSignView.m_nTotalCount;
					
					// One short more than the data. New byte arrays start at zero, so the
					// unwritten last two bytes form the 0 end mark.
					buff = new byte[(totalpointcnt + 1) * 2];   // 실제데이타 + 끝 표시(0)
					int nOffset = 0;
					
					for( int i = 0; i < mSignView.m_nTotalCount; i++ ) {
						
						// Each short is written at nOffset, and the call returns the offset to use
						// next.
						nOffset = Util.setByteWithShort(buff, nOffset, pData[i]);
					}
					 
					// The thread only posts a message, so sendSign runs on the thread that created
					// onSendSignHandler.
					new Thread() {
						
						@Override
						public void run() {
							 
							Message msg = onSendSignHandler.obtainMessage();
							onSendSignHandler.sendMessage(msg);
						}
					}.start();
				}	 				
				break;
				
			// Cancel finishes without calling setResult, so the caller receives the default
			// canceled result.
			case R.id.btn_sign_cancel: finish(); break;
			case R.id.btn_sign_clear : mSignView.clear(); break;
		}
	}
	
	
	@Override
	public void onRecvSign(Message msg) {
		
		// RESULT_OK is reported only after the sign reply, not when OK is pressed.
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	
	Handler onSendSignHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			
			if(buff == null)
				return;
			
			// Sends the order id from the current order detail, the signature type narrowed to a
			// short, and the packed points.
			m_app_mgr.sendSign(m_app_mgr.m_data_mgr.DataODeatil.m_OrderID, (short)m_app_mgr.m_n_sign_type, buff);
		}
		
	};
}
