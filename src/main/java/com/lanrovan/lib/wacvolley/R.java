package com.lanrovan.lib.wacvolley;

public final class R {
  public static final class string {
    public static final int wac_auth_error = 0x7f090292;
    public static final int wac_offline_error = 0x7f090293;
    public static final int wac_parse_error = 0x7f090294;
    public static final int wac_service_error = 0x7f090295;
    public static final int wac_timeout_error = 0x7f090296;
    public static final int app_name = 0x7f090034;
    public static final int wac_volley_error = 0x7f090297;
  }
}
