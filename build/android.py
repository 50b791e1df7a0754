#!/usr/bin/env python3
"""Build step that stands in for the Android Gradle plugin (run by Maven in generate-sources).

Unpacks each AAR that copy-dependencies put in target/aars: its classes.jar and libs/*.jar go into
target/classes, its res/ is rewritten where aapt (v1) rejects aapt2-era XML. Then Debian's aapt builds
the R classes of the app and of every library package, and the resources apk that Robolectric reads,
and test_config.properties tells Robolectric where they are.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
CLASSES = os.path.join(TARGET, "classes")
UNPACKED = os.path.join(TARGET, "aar")
GEN = os.path.join(TARGET, "gen")
MANIFEST = os.path.join(BASE, "src", "main", "AndroidManifest.xml")
RES = os.path.join(BASE, "src", "main", "res")
APK = os.path.join(TARGET, "resources.ap_")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def extract_jar(data, into):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            name = entry.filename
            if entry.is_dir() or name.endswith("module-info.class") or name.startswith("META-INF/versions/"):
                continue
            path = os.path.join(into, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with jar.open(entry) as source, open(path, "wb") as out:
                shutil.copyfileobj(source, out)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    return re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1',
                  re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text))


def fix_layout(text):
    return re.sub(r'"@id/', '"@+id/', text)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    into = os.path.join(UNPACKED, name)
    if os.path.isdir(into):
        return into
    with zipfile.ZipFile(aar) as archive:
        archive.extractall(into)
    for xml in glob.glob(os.path.join(into, "res", "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(xml))
        fix = fix_values if folder.startswith("values") else fix_layout if folder.startswith("layout") else None
        if fix:
            with open(xml, encoding="utf-8") as f:
                text = f.read()
            with open(xml, "w", encoding="utf-8") as f:
                f.write(fix(text))
    for jar in [os.path.join(into, "classes.jar")] + glob.glob(os.path.join(into, "libs", "*.jar")):
        if os.path.isfile(jar):
            extract_jar(jar, CLASSES)
    return into


def main():
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        into = unpack(aar)
        with open(os.path.join(into, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages:
            packages.append(package)
        res = os.path.join(into, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)

    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", MANIFEST, "-S", RES]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", GEN, "--extra-packages", ":".join(packages), "-F", APK]
    subprocess.run(command, check=True)

    sources = glob.glob(os.path.join(GEN, "**", "*.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", CLASSES] + sources, check=True)

    config = os.path.join(CLASSES, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, APK, "com.welrino.welrino_ai"))


if __name__ == "__main__":
    sys.exit(main())
