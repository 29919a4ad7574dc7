#!/usr/bin/env python3
"""Puts the Android libraries (AARs) into the build and links the resources through Debian's aapt (v1).

Usage: prepare_android.py PROJECT_DIR BUILD_DIR FRAMEWORK_RES_APK
- unpacks each AAR that dependency:copy-dependencies put in BUILD_DIR/aar: its classes.jar and libs/*.jar
  into BUILD_DIR/classes (on the compile and test class paths, since Maven puts no AAR there);
- copies the app's res to BUILD_DIR/app-res with res/navigation moved to res/xml ("@navigation/x" becomes
  "@xml/x", and in the graphs a forward "@id/x" becomes "@+id/x"), since this aapt knows no navigation type; after linking, R.navigation in the app's R class holds
  the same ids, so that NavHostFragment.create(R.navigation.x) inflates the graph;
- copies each AAR's res/ to BUILD_DIR/aar-res, with
  the mechanical rewrites aapt v1 needs: in layouts a forward "@id/x" becomes "@+id/x"; in values an
  <attr format=".." name="android:.."/> inside a declare-styleable loses its format, and a
  declare-styleable's repeated attr is dropped; an <id name=".."/> becomes <item type="id" name=".."/>;
- runs aapt package: R.java for the app and for each library package into BUILD_DIR/generated-sources/r,
  and the resource APK BUILD_DIR/resources.ap_;
- writes com/android/tools/test_config.properties into BUILD_DIR/test-classes for Robolectric.
"""
import io, os, re, shutil, subprocess, sys, zipfile

project, build, framework = sys.argv[1:4]
aar_dir = os.path.join(build, "aar")
res_out = os.path.join(build, "aar-res")
r_dir = os.path.join(build, "generated-sources", "r")
apk = os.path.join(build, "resources.ap_")
manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(project, "src", "main", "res")

ANDROID_ATTR_FORMAT = re.compile(r'<attr format="[^"]*" name="(android:[^"]*)"')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*[^/]>)(.*?)(</declare-styleable>)', re.S)
COMMENT = re.compile(r'<!--.*?-->', re.S)
ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')
ATTR = re.compile(r'\s*<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)


def dedupe_styleable(match):
    seen, parts = set(), []
    for attr in ATTR.finditer(match.group(2)):
        if attr.group(1) not in seen:
            seen.add(attr.group(1))
            parts.append(attr.group(0))
    return match.group(1) + "".join(parts) + "\n    " + match.group(3)


def rewrite(path, folder):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    if folder.startswith("layout"):
        text = text.replace('"@id/', '"@+id/')
    elif folder.startswith("values"):
        text = COMMENT.sub("", text)
        text = ANDROID_ATTR_FORMAT.sub(r'<attr name="\1"', text)
        text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
        text = STYLEABLE.sub(dedupe_styleable, text)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


classes = os.path.join(build, "classes")
for file in sorted(os.listdir(aar_dir)):
    lib = os.path.join(aar_dir, file[:-len(".aar")])
    if not file.endswith(".aar") or os.path.isdir(lib):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, file)) as aar:
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    jar.extractall(classes, [e for e in jar.namelist() if e != "META-INF/MANIFEST.MF"])
            elif entry.startswith("res/") or entry == "AndroidManifest.xml":
                aar.extract(entry, lib + ".tmp")
    os.makedirs(lib + ".tmp", exist_ok=True)
    os.rename(lib + ".tmp", lib)

libraries, packages = [], []
for name in sorted(n for n in os.listdir(aar_dir) if not n.endswith(".aar")):
    lib = os.path.join(aar_dir, name)
    lib_manifest = os.path.join(lib, "AndroidManifest.xml")
    if os.path.exists(lib_manifest):
        m = re.search(r'package="([^"]+)"', open(lib_manifest, encoding="utf-8").read())
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
    res = os.path.join(lib, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    target = os.path.join(res_out, name)
    if not os.path.isdir(target):
        shutil.copytree(res, target + ".tmp")
        for folder in os.listdir(target + ".tmp"):
            for file in os.listdir(os.path.join(target + ".tmp", folder)):
                if file.endswith(".xml"):
                    rewrite(os.path.join(target + ".tmp", folder, file), folder)
        os.rename(target + ".tmp", target)
    libraries.append(target)

staged_res = os.path.join(build, "app-res")
if os.path.isdir(staged_res):
    shutil.rmtree(staged_res)
shutil.copytree(app_res, staged_res)
navigation = os.path.join(staged_res, "navigation")
graphs = sorted(f[:-4] for f in os.listdir(navigation)) if os.path.isdir(navigation) else []
if graphs:
    os.makedirs(os.path.join(staged_res, "xml"), exist_ok=True)
    for graph in graphs:
        shutil.move(os.path.join(navigation, graph + ".xml"), os.path.join(staged_res, "xml", graph + ".xml"))
    os.rmdir(navigation)
    for folder in os.listdir(staged_res):
        for file in os.listdir(os.path.join(staged_res, folder)):
            path = os.path.join(staged_res, folder, file)
            if file.endswith(".xml"):
                with open(path, encoding="utf-8") as f:
                    text = f.read()
                new = text.replace("@navigation/", "@xml/")
                if file[:-4] in graphs and folder == "xml":
                    new = new.replace('"@id/', '"@+id/')
                if new != text:
                    with open(path, "w", encoding="utf-8") as f:
                        f.write(new)

app_manifest_package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
extra = [p for p in packages + ["pl.obsalix.msb", "pl.obsalix.rodo"] if p != app_manifest_package]
if os.path.isdir(r_dir):
    shutil.rmtree(r_dir)
os.makedirs(r_dir)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-I", framework, "-S", staged_res]
for lib in libraries:
    cmd += ["-S", lib]
cmd += ["--extra-packages", ":".join(dict.fromkeys(extra)), "-J", r_dir, "-F", apk]
result = subprocess.run(cmd, capture_output=True, text=True)
if result.returncode != 0:
    sys.stderr.write(result.stdout + result.stderr)
    sys.exit(result.returncode)

if graphs:
    app_r = os.path.join(r_dir, *app_manifest_package.split("."), "R.java")
    with open(app_r, encoding="utf-8") as f:
        text = f.read()
    xml_ids = dict(re.findall(r'public static final int (\w+)=(0x[0-9a-f]+);', text.split("public static final class xml {")[1].split("}")[0]))
    fields = "".join(f"        public static final int {g}={xml_ids[g]};\n" for g in graphs)
    text = text.replace("public final class R {\n", "public final class R {\n    public static final class navigation {\n" + fields + "    }\n", 1)
    with open(app_r, "w", encoding="utf-8") as f:
        f.write(text)

config_dir = os.path.join(build, "test-classes", "com", "android", "tools")
os.makedirs(config_dir, exist_ok=True)
with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={manifest}\n"
            f"android_resource_apk={apk}\n"
            f"android_custom_package={app_manifest_package}\n")
