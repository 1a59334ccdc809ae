#!/usr/bin/env python3
"""Android build steps that Maven lacks, run by the pom in generate-sources.

1. Unpacks every AAR that Maven copied to target/aar: its classes go into target/classes, its
   resources into target/aar-res (with the three fixes aapt v1 needs), its package is noted.
2. Runs aapt over src/main/res and the libraries' res: R.java for the app and every library, and
   the resource APK that Robolectric loads.
3. Writes a view binding class for each layout in src/main/res/layout.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
classes = os.path.join(target, "classes")
gen = os.path.join(target, "generated-sources", "android")
res_out = os.path.join(target, "aar-res")
app_package = "com.evraria.module_main"


def unpack_aars():
    packages, res_dirs = [], []
    shutil.rmtree(res_out, ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with z.open(entry) as jar, zipfile.ZipFile(jar) as inner:
                        inner.extractall(classes, [n for n in inner.namelist()
                                                   if not n.startswith("META-INF/") or n.endswith(".kotlin_module")])
                elif entry.startswith("res/") and not entry.endswith("/"):
                    z.extract(entry, os.path.join(res_out, name))
            packages.append(ET.fromstring(z.read("AndroidManifest.xml")).get("package"))
        res = os.path.join(res_out, name, "res")
        if os.path.isdir(res):
            fix_resources(res)
            res_dirs.append(res)
    return packages, res_dirs


def fix_resources(res):
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        fixed = re.sub(r'<attr (?:format="[^"]*" )?(name="android:[^"]+")(?: format="[^"]*")?', r"<attr \1", fixed)
        if "/layout" in os.path.dirname(path):
            fixed = re.sub(r'"@id/', '"@+id/', fixed)
        if fixed != text:
            with open(path, "w", encoding="utf-8") as f:
                f.write(fixed)


def run_aapt(packages, res_dirs):
    os.makedirs(gen, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", gen,
               "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
               "-I", "/usr/share/android-framework-res/framework-res.apk",
               "-F", os.path.join(target, "resources.ap_"),
               "-S", os.path.join(base, "src/main/res")]
    for res in res_dirs:
        command += ["-S", res]
    extra = sorted(set(p for p in packages if p and p != app_package))
    command += ["--extra-packages", ":".join(extra)]
    subprocess.run(command, check=True)


def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    return "android.widget." + tag


def camel(name):
    parts = name.split("_")
    return parts[0] + "".join(p[:1].upper() + p[1:] for p in parts[1:])


def write_bindings():
    out = os.path.join(gen, *app_package.split("."), "databinding")
    os.makedirs(out, exist_ok=True)
    for layout in sorted(glob.glob(os.path.join(base, "src/main/res/layout/*.xml"))):
        name = os.path.basename(layout)[:-4]
        cls = "".join(p[:1].upper() + p[1:] for p in name.split("_")) + "Binding"
        root = ET.parse(layout).getroot()
        fields = []
        for element in root.iter():
            view_id = element.get(ANDROID + "id", "")
            if view_id.startswith("@+id/"):
                fields.append((view_class(element.tag), camel(view_id[5:]), view_id[5:]))
        root_class = view_class(root.tag)
        lines = [f"package {app_package}.databinding;", "",
                 "import android.view.LayoutInflater;", "import android.view.View;",
                 "import android.view.ViewGroup;", f"import {app_package}.R;", "",
                 "/** Generated from res/layout/" + name + ".xml by tools/prepare_android.py. */",
                 f"public final class {cls} implements androidx.viewbinding.ViewBinding {{",
                 f"    private final {root_class} rootView;"]
        lines += [f"    public final {t} {f};" for t, f, _ in fields]
        lines += [f"    private {cls}(View root) {{", f"        rootView = ({root_class}) root;"]
        lines += [f"        {f} = root.findViewById(R.id.{i});" for _, f, i in fields]
        lines += ["    }", f"    @Override public {root_class} getRoot() {{ return rootView; }}",
                  f"    public static {cls} inflate(LayoutInflater inflater) {{ return inflate(inflater, null, false); }}",
                  f"    public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{",
                  f"        View root = inflater.inflate(R.layout.{name}, parent, false);",
                  "        if (attachToParent) parent.addView(root);", "        return bind(root);", "    }",
                  f"    public static {cls} bind(View root) {{ return new {cls}(root); }}", "}", ""]
        with open(os.path.join(out, cls + ".java"), "w", encoding="utf-8") as f:
            f.write("\n".join(lines))


def write_test_config():
    path = os.path.join(classes, "com", "android", "tools")
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={target}/resources.ap_\n"
                f"android_merged_manifest={base}/src/main/AndroidManifest.xml\n"
                f"android_merged_assets={target}/assets\n"
                f"android_custom_package={app_package}\n")


packages, res_dirs = unpack_aars()
run_aapt(packages, res_dirs)
write_bindings()
write_test_config()
