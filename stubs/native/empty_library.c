/*
 * Stand-in for the native libraries that the app loads through ReLinker (ML Kit's barhopper_v3,
 * OpenCV's opencv_java4, ARCore's and SceneView's filament-jni, arcore_sdk_c, arcore_sdk_jni and
 * arsceneview_jni): a plain, empty shared library that the build compiles once per name and puts
 * in the package's lib/<abi>/, where ReLinker finds and loads it. The work stays with the Java
 * stand-ins (ZXing, tesseract, the openpnp OpenCV jar, the ARCore stand-in).
 */
