#!/usr/bin/env python3
"""android-res.py: Android resources for a plain-Maven build, with Debian's aapt2 (10.0.0).

  android-res.py --aars DIR --framework-jar ANDROID_ALL_JAR --manifest FILE --res DIR
                 --out DIR [--packages a.b:c.d]

1. unpacks every DIR/*.aar (res/, AndroidManifest.xml, R.txt) into OUT/aars/<name>/
2. expands <macro> resources (unknown to aapt2 10) in the AAR res, in the unpacked copy
3. builds OUT/framework.apk from the android-all jar's AndroidManifest.xml + resources.arsc
   (android-all 14 = API 34: aapt2 10 reads it; 15's arsc it can't; Debian's framework-res
   is API 29 and lacks android:lStar, system_neutral* ... used by recent core/material)
4. aapt2 compile each res dir, aapt2 link all (AAR res first, app res last, overlay semantics)
   -> OUT/resources.ap_ (binary resources for Robolectric), OUT/R.txt
5. writes R.java into OUT/gen: the full R (final ids) for the manifest package and each of
   --packages; for each AAR package an R holding only the symbols listed in its own R.txt
   (what AGP does), with the ids of the final link.
"""
import argparse, os, re, shutil, subprocess, sys, zipfile

ap = argparse.ArgumentParser()
ap.add_argument("--aars", required=True)
ap.add_argument("--framework-jar", required=True)
ap.add_argument("--manifest", required=True)
ap.add_argument("--res", required=True)
ap.add_argument("--out", required=True)
ap.add_argument("--packages", default="")
ap.add_argument("--stable-ids", default="")
ap.add_argument("--sources", default="")
ap.add_argument("--min-sdk", default="21")
ap.add_argument("--target-sdk", default="34")
a = ap.parse_args()
out = a.out
aapt2 = os.environ.get("AAPT2", "aapt2")


def run(cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    msg = "\n".join(l for l in (r.stdout + r.stderr).splitlines() if "Unknown chunk type" not in l)
    if r.returncode != 0:
        sys.exit(f"FAILED: {' '.join(cmd[:4])} ...\n{msg}")
    if msg.strip():
        print(msg)


for d in ("aars", "compiled", "gen"):
    shutil.rmtree(os.path.join(out, d), ignore_errors=True)
    os.makedirs(os.path.join(out, d))

# 1. unpack AARs
libs = []  # (name, dir, package)
for f in sorted(os.listdir(a.aars)):
    if not f.endswith(".aar"):
        continue
    name = f[:-4]
    d = os.path.join(out, "aars", name)
    with zipfile.ZipFile(os.path.join(a.aars, f)) as z:
        for e in z.namelist():
            if e.startswith("res/") or e in ("AndroidManifest.xml", "R.txt"):
                z.extract(e, d)
    pkg = None
    mf = os.path.join(d, "AndroidManifest.xml")
    if os.path.exists(mf):
        m = re.search(r'package="([^"]+)"', open(mf, encoding="utf-8").read())
        pkg = m.group(1) if m else None
    libs.append((name, d, pkg))

# 2. expand macros
MAC = re.compile(r'\s*<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
REF = re.compile(r"@macro/([A-Za-z0-9_.]+)")
for name, d, _ in libs:
    res = os.path.join(d, "res")
    if not os.path.isdir(res):
        continue
    files = [os.path.join(r, n) for r, _, ns in os.walk(res) for n in ns if n.endswith(".xml")]
    macros = {}
    for f in files:
        if os.path.basename(os.path.dirname(f)).startswith("values"):
            s = open(f, encoding="utf-8").read()
            if "<macro" in s:
                macros.update((m.group(1), m.group(2).strip()) for m in MAC.finditer(s))
                open(f, "w", encoding="utf-8").write(MAC.sub("", s))
    if macros:
        def expand(v, depth=0):
            return REF.sub(lambda m: expand(macros[m.group(1)], depth + 1), v) if depth < 10 else v
        for f in files:
            s = open(f, encoding="utf-8").read()
            if "@macro/" in s:
                open(f, "w", encoding="utf-8").write(expand(s))

# 3. framework.apk from android-all
fw = os.path.join(out, "framework.apk")
if not os.path.exists(fw) or os.path.getmtime(fw) < os.path.getmtime(a.framework_jar):
    with zipfile.ZipFile(fw + ".tmp", "w", zipfile.ZIP_STORED) as dst:
        for e in ("AndroidManifest.xml", "resources.arsc"):
            if os.path.isdir(a.framework_jar):  # already unpacked (dependency:unpack)
                dst.write(os.path.join(a.framework_jar, e), e)
            else:
                with zipfile.ZipFile(a.framework_jar) as src:
                    dst.writestr(e, src.read(e))
    os.replace(fw + ".tmp", fw)

# 4. compile + link
link_inputs = []
for name, d, _ in libs:
    res = os.path.join(d, "res")
    if os.path.isdir(res) and os.listdir(res):
        z = os.path.join(out, "compiled", name + ".zip")
        run([aapt2, "compile", "--dir", res, "-o", z])
        link_inputs += ["-R", z]
if os.path.isdir(a.res):
    z = os.path.join(out, "compiled", "app.zip")
    run([aapt2, "compile", "--dir", a.res, "-o", z])
    link_inputs += ["-R", z]
rtxt = os.path.join(out, "R.txt")
# packages whose R.java the sources already hold (committed R classes) get none written
committed = set()
for d, _, fs in os.walk(a.sources or os.devnull):
    if "R.java" in fs:
        m = re.search(r"^package\s+([\w.]+)", open(os.path.join(d, "R.java"), encoding="utf-8").read(), re.M)
        if m:
            committed.add(m.group(1))
extra = [p for p in a.packages.split(":") if p and p not in committed]
cmd = [aapt2, "link", "-o", os.path.join(out, "resources.ap_"), "-I", fw, "--manifest", a.manifest,
       "--java", os.path.join(out, "gen"), "--output-text-symbols", rtxt, "--auto-add-overlay",
       "--min-sdk-version", a.min_sdk, "--target-sdk-version", a.target_sdk]
if extra:
    cmd += ["--extra-packages", ":".join(extra)]
if a.stable_ids and os.path.exists(a.stable_ids):
    cmd += ["--stable-ids", a.stable_ids]
# the app's assets (src/main/assets next to src/main/res) go into the same package
assets = os.path.join(os.path.dirname(os.path.abspath(a.res)), "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
run(cmd + link_inputs)

# 5. R.java for AAR packages from their R.txt, with the final ids
final = {}  # (type, name) -> line
for line in open(rtxt, encoding="utf-8"):
    parts = line.split(" ", 3)
    if len(parts) >= 4:
        final[(parts[1], parts[2])] = (parts[0], parts[3].strip())
done = set([m.group(1) for m in [re.search(r'package="([^"]+)"', open(a.manifest).read())] if m] + extra) | committed
count = 0
for name, d, pkg in libs:
    if not pkg or pkg in done:
        continue
    done.add(pkg)
    syms = {}
    r = os.path.join(d, "R.txt")
    if os.path.exists(r):
        for line in open(r, encoding="utf-8"):
            p = line.split(" ", 3)
            if len(p) >= 3 and (p[1], p[2]) in final:
                syms.setdefault(p[1], []).append(p[2])
    body = [f"package {pkg};\n\npublic final class R {{"]
    for t in sorted(syms):
        body.append(f"  public static final class {t} {{")
        for n in syms[t]:
            jt, val = final[(t, n)]
            if jt == "int[]":
                body.append(f"    public static final int[] {n} = {val.replace('{', '{').strip()};")
            else:
                body.append(f"    public static final int {n} = {val};")
        body.append("  }")
    body.append("}\n")
    pd = os.path.join(out, "gen", *pkg.split("."))
    os.makedirs(pd, exist_ok=True)
    open(os.path.join(pd, "R.java"), "w", encoding="utf-8").write("\n".join(body))
    count += 1
print(f"android-res: {len(libs)} AARs, {len(link_inputs) // 2} res sets linked, "
      f"{len(extra) + 1} full R, {count} library R")
