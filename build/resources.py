#!/usr/bin/env python3
"""Links the program's resources with those of every AAR it uses (Debian's aapt 1).

Called by the build: resources.py BASEDIR TARGET FRAMEWORK_RES_APK. It copies each AAR's
res/ into TARGET/aar-res, rewritten into the syntax aapt 1 reads, runs aapt, which writes
R for the application package and for each library package, and the resource apk, and
writes test_config.properties so that Robolectric finds the apk, manifest and assets.
Each AAR in TARGET/aar (copied there by the build) is unpacked first: the classes of its
classes.jar go to TARGET/classes (TARGET/test-classes for the test-only androidx.test
monitor), so that every compile and test finds them, and its res/ and manifest to
TARGET/aar/NAME/."""
import io, os, re, shutil, subprocess, sys, zipfile

base, target, framework = sys.argv[1:4]
aars = os.path.join(target, "aar")
out_res = os.path.join(target, "aar-res")
r_dir = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.apk")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
assets = os.path.join(base, "src", "main", "assets")

NEW_API = re.compile(r"-v(\d+)$")
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)


def rewrite_values(text, macros):
    text = MACRO.sub("", text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)

    def styleable(m):
        body = re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), m.group(0))
        return body.replace('name="android:lStar"', 'name="lStar"')
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    return text


def copy_res(src, dst):
    macros = {}
    for root, _, files in os.walk(src):
        for f in files:
            if f.endswith(".xml"):
                for name, value in MACRO.findall(open(os.path.join(root, f), encoding="utf-8").read()):
                    macros[name] = value.strip()
    for folder in sorted(os.listdir(src)):
        m = NEW_API.search(folder)
        if m and int(m.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            os.makedirs(os.path.join(dst, folder), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copy(path, os.path.join(dst, folder, f))
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
            if folder.startswith("values"):
                text = rewrite_values(text, macros)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
                text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
            open(os.path.join(dst, folder, f), "w", encoding="utf-8").write(text)


def package_of(manifest_path):
    m = re.search(r'package="([^"]+)"', open(manifest_path, encoding="utf-8").read())
    return m.group(1) if m else None


TEST_ONLY = ("monitor-",)
for f in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    if not f.endswith(".aar"):
        continue
    d = os.path.join(aars, f[:-4])
    shutil.rmtree(d, ignore_errors=True)
    classes = os.path.join(target, "test-classes" if f.startswith(TEST_ONLY) else "classes")
    with zipfile.ZipFile(os.path.join(aars, f)) as z:
        for n in z.namelist():
            if n == "AndroidManifest.xml" or n.startswith("res/"):
                z.extract(n, d)
            elif n == "classes.jar":
                with zipfile.ZipFile(io.BytesIO(z.read(n))) as jar:
                    for c in jar.namelist():
                        # Kotlin finds a library's top-level functions (the -ktx extensions)
                        # through its META-INF/*.kotlin_module, so those come along.
                        if (c.endswith(".class") and not c.startswith("META-INF/")) or (
                                c.startswith("META-INF/") and c.endswith(".kotlin_module")):
                            jar.extract(c, classes)

shutil.rmtree(out_res, ignore_errors=True)
os.makedirs(out_res)
res_dirs, packages = [], []
for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    d = os.path.join(aars, aar)
    if not os.path.isdir(d):
        continue
    mf = os.path.join(d, "AndroidManifest.xml")
    if not os.path.exists(mf):
        continue
    pkg = package_of(mf)
    if pkg and pkg not in packages:
        packages.append(pkg)
    if os.path.isdir(os.path.join(d, "res")) and os.listdir(os.path.join(d, "res")):
        dst = os.path.join(out_res, aar)
        copy_res(os.path.join(d, "res"), dst)
        res_dirs.append(dst)

# the attr that stands in for android:lStar (API 31, absent from framework-res)
lstar = os.path.join(out_res, "lstar", "values")
os.makedirs(lstar)
open(os.path.join(lstar, "lstar.xml"), "w").write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources><attr name="lStar" format="float"/></resources>\n')
res_dirs.append(os.path.dirname(lstar))

shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-I", framework, "-J", r_dir, "-F", apk]
if os.path.isdir(app_res):
    cmd += ["-S", app_res]
for d in res_dirs:
    cmd += ["-S", d]
if os.path.isdir(assets):
    cmd += ["-A", assets]
app_pkg = package_of(manifest)
extra = [p for p in packages if p != app_pkg]
if extra:
    cmd += ["--extra-packages", ":".join(extra)]
r = subprocess.run(cmd, capture_output=True, text=True)
if r.returncode != 0:
    sys.stderr.write(r.stdout + r.stderr)
    sys.exit(r.returncode)

# library code reads <Styleable>_android_lStar: the same index as <Styleable>_lStar
for root, _, files in os.walk(r_dir):
    for f in files:
        if f == "R.java":
            p = os.path.join(root, f)
            text = open(p, encoding="utf-8").read()
            text = re.sub(r"(\n\s*public static (?:final )?int )(\w+)_lStar(\s*=\s*\w+;)",
                          lambda m: m.group(0) + m.group(1) + m.group(2) + "_android_lStar" + m.group(3), text)
            open(p, "w", encoding="utf-8").write(text)

cfg_dir = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(cfg_dir, exist_ok=True)
with open(os.path.join(cfg_dir, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_merged_assets=%s\n" % assets)
    f.write("android_custom_package=%s\n" % app_pkg)
