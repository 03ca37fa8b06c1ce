#!/usr/bin/env python3
"""Prepares the Android parts of the Maven build (run by exec-maven-plugin at generate-sources).

For every AAR that Maven copied to target/aar/all: unpack its classes (into target/classes for
runtime AARs, target/test-classes for test-only ones), its res/ and manifest; link the app's and the
AARs' resources with Debian's aapt against framework-res.apk into target/android/resources.ap_;
add the stand-in native libraries (stubs/native) to its lib/<abi>/; generate R for the app and a
small R per library package whose classes extend the app's; write the test_config.properties that
Robolectric reads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
T = os.path.join(ROOT, "target")
PKG = "com.alvirix.qr.code.scanner"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
UNPACK = os.path.join(T, "aar-unpacked")
RDIR = os.path.join(T, "generated-sources/r")
RECORD = os.path.join(T, "aar-extracted.txt")
NATIVE_SRC = os.path.join(ROOT, "stubs/native/empty_library.c")
NATIVE_LIBS = ["barhopper_v3", "opencv_java4", "filament-jni", "arcore_sdk_c", "arcore_sdk_jni",
               "arsceneview_jni"]
# The ABIs that ReLinker asks for under Robolectric (its Build.SUPPORTED_ABIS).
NATIVE_ABIS = ["armeabi-v7a"]


def aar_list(folder):
    d = os.path.join(T, "aar", folder)
    return sorted(f for f in os.listdir(d) if f.endswith(".aar")) if os.path.isdir(d) else []


def unpack_classes(jar, dest, record):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith("/") or n == "module-info.class" or \
                    (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(n))
            record.append(out)


def fix_res(resdir):
    """Rewrites what aapt v1 rejects in AAR resources."""
    for base, _, files in os.walk(resdir):
        in_values = os.path.basename(base).startswith("values")
        for fn in files:
            if not fn.endswith(".xml"):
                continue
            p = os.path.join(base, fn)
            with open(p, encoding="utf-8") as f:
                s = f.read()
            o = s
            if in_values:
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', s)
            else:
                s = s.replace('"@id/', '"@+id/')
            if s != o:
                with open(p, "w", encoding="utf-8") as f:
                    f.write(s)


def manifest_package(path):
    with open(path, encoding="utf-8") as f:
        m = re.search(r'package="([^"]+)"', f.read())
    return m.group(1) if m else None


def add_native_libraries(ap):
    """Builds the empty stand-in library once per name and adds it to the package's lib/<abi>/."""
    out = os.path.join(T, "android", "native")
    os.makedirs(out, exist_ok=True)
    with zipfile.ZipFile(ap, "a") as z:
        for name in NATIVE_LIBS:
            so = os.path.join(out, f"lib{name}.so")
            subprocess.run(["cc", "-shared", "-fPIC", "-o", so, NATIVE_SRC], check=True)
            for abi in NATIVE_ABIS:
                z.write(so, f"lib/{abi}/lib{name}.so")


def main():
    main_aars = set(aar_list("main"))
    all_aars = aar_list("all")
    # Remove what the last run extracted into the class folders.
    if os.path.exists(RECORD):
        with open(RECORD) as f:
            for p in f.read().split("\n"):
                if p and os.path.exists(p):
                    os.remove(p)
    shutil.rmtree(UNPACK, ignore_errors=True)
    record, res_dirs, lib_pkgs = [], [], set()
    for aar in all_aars:
        dest = os.path.join(UNPACK, aar[:-4])
        os.makedirs(dest)
        with zipfile.ZipFile(os.path.join(T, "aar", "all", aar)) as z:
            names = z.namelist()
            for n in names:
                if n in ("classes.jar", "AndroidManifest.xml", "R.txt") or n.startswith("res/"):
                    z.extract(n, dest)
        classes_dest = os.path.join(T, "classes" if aar in main_aars else "test-classes")
        jars = [os.path.join(dest, "classes.jar")] if "classes.jar" in names else []
        for j in jars:
            unpack_classes(j, classes_dest, record)
        res = os.path.join(dest, "res")
        has_r = os.path.exists(os.path.join(dest, "R.txt")) and os.path.getsize(os.path.join(dest, "R.txt")) > 0
        if os.path.isdir(res) and os.listdir(res):
            fix_res(res)
            res_dirs.append(res)
        mf = os.path.join(dest, "AndroidManifest.xml")
        if os.path.exists(mf) and (has_r or os.path.isdir(res)):
            p = manifest_package(mf)
            if p and p != PKG:
                lib_pkgs.add(p)
    with open(RECORD, "w") as f:
        f.write("\n".join(record))

    shutil.rmtree(RDIR, ignore_errors=True)
    os.makedirs(RDIR)
    os.makedirs(os.path.join(T, "android"), exist_ok=True)
    ap = os.path.join(T, "android", "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "-M", MANIFEST, "-I", FRAMEWORK, "--auto-add-overlay",
           "-J", RDIR, "-F", ap]
    if os.path.isdir(APP_RES):
        cmd += ["-S", APP_RES]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    for r in res_dirs:
        cmd += ["-S", r]
    subprocess.run(cmd, check=True)
    add_native_libraries(ap)
    rpath = os.path.join(RDIR, *PKG.split("."), "R.java")
    with open(rpath, encoding="utf-8") as f:
        src = f.read()
    src = src.replace("public static final class", "public static class")
    with open(rpath, "w", encoding="utf-8") as f:
        f.write(src)
    nested = re.findall(r"public static class (\w+) \{", src)
    # Library packages, and the other packages that the code imports R from.
    for p in sorted(lib_pkgs | {"com.alvirix.module.savedcode", "base"}):
        d = os.path.join(RDIR, *p.split("."))
        os.makedirs(d, exist_ok=True)
        body = "".join(f"  public static final class {n} extends {PKG}.R.{n} {{}}\n" for n in nested)
        with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
            f.write(f"package {p};\n\npublic final class R {{\n{body}}}\n")

    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\nandroid_resource_apk={ap}\n"
                f"android_custom_package={PKG}\n")


if __name__ == "__main__":
    main()
