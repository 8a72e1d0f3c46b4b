/*
 * Base for LinearLayout widgets: each constructor stores the context, then inflates the subclass
 * layout into this view and calls initViews, so subclasses supply only the layout id and view
 * setup.
 */
package com.brarador.vexemphim.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Lớp cha cho các widget dạng view, nạp layout từ getLayoutId()
 */
public abstract class BaseWidget<T> extends LinearLayout {

  protected Context context;

  public BaseWidget(Context context) {
    super(context);
    this.context = context;
    this.inflateLayout();
  }

  public BaseWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.inflateLayout();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB) public BaseWidget(Context context, AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    this.inflateLayout();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP) public BaseWidget(Context context, AttributeSet attrs,
      int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    this.context = context;
    this.inflateLayout();
  }

  protected void inflateLayout() {
    LayoutInflater inflater = LayoutInflater.from(context);
    // Passing this as parent with attachToRoot false gives the root this layout's params; addView
    // then attaches it.
    View view = inflater.inflate(getLayoutId(), this, false);
    addView(view);

    // Runs inside the superclass constructor, so subclass constructor bodies and field
    // initializers have not run yet when initViews executes.
    initViews();
  }

  /**
   * gắn dữ liệu cho widget
   *
   * @param data dữ liệu gắn cho widget
   */
  public void setData(List<T> data) {
    // no-op
  }

  protected abstract void initViews();

  protected abstract int getLayoutId();
}
