package com.mivorio.dev736739.app826813;

import android.app.Application;

/**
 * The application, named in the manifest. Code that has no context of its own, such as the
 * providers' error messages, reaches the resources through getInstance().
 */
public class MivorioApplication extends Application {

  private static MivorioApplication instance;

  public static MivorioApplication getInstance() {
    return instance;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
  }
}
