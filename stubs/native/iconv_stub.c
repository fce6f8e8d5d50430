/* Stand-in for the native iconv library that the camera scanner shipped: CaptureActivity loads it
   with System.loadLibrary("iconv") and no Java code calls into it, so this library only has to load.
   The build compiles it with gcc into target/native/libiconv.so (see pom.xml). */
int iconv_stub_loaded = 1;
