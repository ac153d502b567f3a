package com.mivorio.dev736739.app826813;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A subclass of RecyclerView that frees its references to its Adapter when it loses its window.
 */
public class DetachingRecyclerView extends RecyclerView {

  public DetachingRecyclerView(Context context) {
    super(context);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    
    // Passing a null adapter drops this view's reference to its adapter, and true removes and
    // recycles the existing item views.
    swapAdapter(null, true);
  }
}
