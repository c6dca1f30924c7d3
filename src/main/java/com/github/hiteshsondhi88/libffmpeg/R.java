package com.github.hiteshsondhi88.libffmpeg;

public final class R {
  private R() {}

  public static final class string {
    public static final int shipped_ffmpeg_version=0x7f11007c;

    private string() {}
  }
}
