/*
 * Shows an integer between minus and plus buttons; each press changes it by one within min and max
 * and reports the step, not the new value, to an optional listener. Once the views exist, the
 * displayed text is the only source of the current number.
 */
package com.brarador.vexemphim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brarador.vexemphim.R;

/**
 * widget điều khiển tăng/giảm số lượng
 */
public class NumberWidget extends BaseWidget {
    private TextView numberView;
    private OnNumberChangeListener numberListener;

    private int numberDefault = -111111; //-111111: not defind
    private int min = -111111;
    private int max = -111111;

    public NumberWidget(Context context) {
        super(context);
    }

    public NumberWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NumberWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getNumberDefault() {
        return numberDefault;
    }

    public void setNumberDefault(int numberDefault) {
        this.numberDefault = numberDefault;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Once views exist the value is parsed from the shown text, so text set through setText must
     * be a plain integer or this throws NumberFormatException.
     */
    public int getCurrentNumber() {
        if (numberView != null) {
            return Integer.parseInt(numberView.getText().toString());
        }

        return numberDefault;
    }

    /**
     * Writes the text directly with no min or max check; later clicks parse it as their starting
     * value.
     */
    public void setText(String text) {
        if (numberView != null) {
            numberView.setText(text);
        }
    }

    @Override
    protected void initViews() {
        if (numberDefault == -111111) {
            numberDefault = 1;
        }

        if (min == -111111) {
            min = 1;
        }

        if (max == -111111) {
            max = 999;
        }

        numberView = (TextView) findViewById(R.id.tvNumber);
        // The initial text is set only here, so setNumberDefault called after construction changes
        // neither the display nor getCurrentNumber.
        numberView.setText(String.valueOf(numberDefault));

        TextView tvMinus = (TextView) findViewById(R.id.tvMinus);
        TextView tvPlus = (TextView) findViewById(R.id.tvPlus);
        tvMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // min is read at click time, so setMin takes effect on the next press; e.g. text 3
                // with min 1 becomes 2 and reports -1, while text 1 stays 1 and reports nothing.
                if (Integer.parseInt(numberView.getText().toString()) - 1 >= min) {
                    numberView.setText(Integer.parseInt(numberView.getText().toString()) - 1 + "");
                    if (numberListener != null) {
                        numberListener.onNumberChanged(-1);
                    }
                }
            }
        });

        tvPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the minus check against max, also read at click time; the listener
                // receives +1 only when the value actually changed.
                if (Integer.parseInt(numberView.getText().toString()) + 1 <= max) {
                    numberView.setText(Integer.parseInt(numberView.getText().toString()) + 1 + "");
                    if (numberListener != null) {
                        numberListener.onNumberChanged(+1);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vxp_item_number;
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        numberListener = listener;
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(int number);
    }
}
