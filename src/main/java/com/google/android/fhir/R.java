package com.google.android.fhir;

public final class R {
  private R() {}

  public static final class bool {
    public static int enable_system_alarm_service_default = 2131034115;

    public static int enable_system_foreground_service_default = 2131034116;

    public static int enable_system_job_service_default = 2131034117;

    public static int workmanager_test_configuration = 2131034139;

    private bool() {}
  }

  public static final class string {
    public static int androidx_startup = 2131951648;

    public static int app_name = 2131951649;

    public static int library_android_database_sqlcipher_author = 2131951800;

    public static int library_android_database_sqlcipher_authorWebsite = 2131951801;

    public static int library_android_database_sqlcipher_isOpenSource = 2131951802;

    public static int library_android_database_sqlcipher_libraryDescription = 2131951803;

    public static int library_android_database_sqlcipher_libraryName = 2131951804;

    public static int library_android_database_sqlcipher_libraryVersion = 2131951805;

    public static int library_android_database_sqlcipher_libraryWebsite = 2131951806;

    public static int library_android_database_sqlcipher_licenseLink = 2131951807;

    public static int library_android_database_sqlcipher_repositoryLink = 2131951808;

    private string() {}
  }
}
