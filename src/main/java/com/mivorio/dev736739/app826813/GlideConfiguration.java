package com.mivorio.dev736739.app826813;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
  @Override
  public final void a(f_2 builder) {
    // Sets the builder's decode format to ARGB_8888, four bytes per pixel.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
