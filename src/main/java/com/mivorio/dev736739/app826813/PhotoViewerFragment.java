package com.mivorio.dev736739.app826813;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo screen: the photo, with its title and caption over it. A long press on the
 * photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

  private static final String ARG_PATH = "path";
  private static final String ARG_TITLE = "title";
  private static final String ARG_CAPTION = "caption";
  private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

  private BitmapCache bitmapCache;
  private View captionPanel;

  public static PhotoViewerFragment newInstance(String path, String title, String caption,
      boolean captionsVisible, BitmapCache bitmapCache) {
    Bundle args = new Bundle();
    args.putString(ARG_PATH, path);
    args.putString(ARG_TITLE, title);
    args.putString(ARG_CAPTION, caption);
    args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    fragment.setArguments(args);
    fragment.bitmapCache = bitmapCache;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer, container, false);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
    captionPanel = view.findViewById(R.id.caption_panel);
    captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

    ImageView photo = view.findViewById(R.id.photo);
    getActivity().registerForContextMenu(photo);
    String path = args.getString(ARG_PATH);
    // A page that the pager restored after the screen's recreation was not handed the cache.
    if (bitmapCache == null) {
      bitmapCache = BitmapCache.getInstance(getActivity());
    }
    photo.setTag(path);
    BitmapDrawable cached = bitmapCache.loadBitmap(path, new ImageLoadRequest(photo, path));
    if (cached != null) {
      photo.setImageDrawable(cached);
      photo.setTag(null);
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    captionPanel = null;
  }

  /**
   * Shows or hides the title and caption, fading them when animate is set. A page whose view is
   * not made yet takes the state when it is.
   */
  public void setCaptionsVisible(boolean visible, boolean animate) {
    getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
    if (captionPanel == null) {
      return;
    }
    if (animate) {
      captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
          visible ? android.R.anim.fade_in : android.R.anim.fade_out));
    }
    captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
