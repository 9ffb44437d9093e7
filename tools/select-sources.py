#!/usr/bin/env python3
"""select-sources.py --not-built FILE --out DIR ROOT...: links every .java/.kt file under each ROOT into DIR
(same relative path), except the files named in FILE (one `path<TAB>reason` a line, path relative to its root, test files as src/test/java/PATH;
blank lines and lines starting with # are skipped). DIR is laid anew each run."""
import argparse, os, shutil
ap = argparse.ArgumentParser()
ap.add_argument("--not-built", required=True)
ap.add_argument("--out", required=True)
ap.add_argument("--prefix", default="", help="only lines starting with it count, read without it")
ap.add_argument("roots", nargs="+")
a = ap.parse_args()
skip = set()
for line in open(a.not_built, encoding="utf-8"):
    if line.strip() and not line.startswith("#") and line.startswith(a.prefix):
        skip.add(line.split("\t")[0].strip()[len(a.prefix):])
shutil.rmtree(a.out, ignore_errors=True)
n = 0
for root in a.roots:
    for d, _, files in os.walk(root):
        for f in files:
            if not f.endswith((".java", ".kt")):
                continue
            rel = os.path.relpath(os.path.join(d, f), root)
            if rel in skip:
                continue
            dst = os.path.join(a.out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.abspath(os.path.join(d, f)), dst)
            n += 1
print(f"select-sources: {n} files to build, {len(skip)} named in {a.not_built}")
