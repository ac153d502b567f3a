package com.mivorio.dev736739.app826813;

/**
 * Told by an index grid's thumbnail which photo was tapped.
 */
public interface OnPhotoClickListener {

  void openPhotoDetail(int position);
}
