/*
 * A custom view that draws one line of text using a Paint styled from the MyView attribute set.
 * The constructor creates the paint first, because the color and size setters write into it. It
 * then applies background, text color, size and padding from the attributes, and onDraw paints
 * whatever string was last stored.
 */
package com.sellarix.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sellarix.R;

public class FilterListCell extends View {
	private String mStr; 
    private Paint mPaint; 
    private Context mContext; 
    public FilterListCell(Context context, AttributeSet attrs) 
    { 
        super(context, attrs); 
        mContext = context; 
        initMyView(); 
 
        // When an attribute is absent, the defaults are no background, opaque white text, size 36,
        // and left and top paddings of 41 and 21. All are raw pixels, since getDimension returns
        // its default unchanged.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyView); 

        int backgroudId = ta.getResourceId(R.styleable.MyView_imgBackground, 0); 
        if (backgroudId != 0) { 
            setBackgroundResource(backgroudId); 
        }

        int textColor = ta.getColor(R.styleable.MyView_textColor, 0xFFFFFFFF); 
        setTextColor(textColor); 

        float textSize = ta.getDimension(R.styleable.MyView_textSize, 
                36f); 
        setTextSize(textSize); 

        float paddingLeft = ta.getDimension(R.styleable.MyView_textPaddingLeft, 
                41); 

        float paddingTop = ta.getDimension(R.styleable.MyView_textPaddingTop, 
                21); 

        setPaddings(paddingLeft, paddingTop); 

        ta.recycle(); 
    } 
    
    @Override 
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing until setText has stored a string. The baseline is fixed at x 30, y 60
		// pixels; a new string only shows at the next draw pass.
		if (mStr != null) {
			canvas.drawText(mStr, 30, 60, mPaint);
		}
	}

    private void initMyView() { 
        mPaint = new Paint(); 
        mPaint.setColor(0xFFFFFFFF); 
    } 

    private void setTextColor(int textColor) { 
        mPaint.setColor(textColor); 
    } 

    private void setTextSize(float textSize) { 
        mPaint.setTextSize(textSize); 
    } 

    void setText(String text) { 
        mStr = text; 
    } 

    private void setPaddings(float paddingLeft, float paddingTop) { 
        setPadding((int) paddingLeft, (int) paddingTop, 0, 0); 
    }
}
