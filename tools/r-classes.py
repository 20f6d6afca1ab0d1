#!/usr/bin/env python3
"""Writes an R class for each library package, and for each other package whose R the sources name, with the
values of the app's R.txt (as the Android Gradle plugin does): only the symbols that the library's R.txt lists,
or that the sources name.

usage: r-classes.py APP_R_TXT OUT_DIR UNPACKED_AARS_DIR APP_PACKAGE SOURCE_DIR
"""
import os
import re
import sys

app_r, out, unpacked, app_pkg, src = sys.argv[1:6]


def symbols(path):
    result = {}
    with open(path) as f:
        for line in f:
            parts = line.split(' ', 3)
            if len(parts) == 4:
                result[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return result


def write(pkg, keys, values):
    by_type = {}
    for typ, name in sorted(keys):
        if (typ, name) in values:
            by_type.setdefault(typ, []).append((name,) + values[(typ, name)])
    path = os.path.join(out, *pkg.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(f'package {pkg};\n\npublic final class R {{\n')
        for typ, entries in by_type.items():
            f.write(f'  public static final class {typ} {{\n')
            for name, jtype, value in entries:
                if jtype == 'int[]':
                    f.write(f'    public static final int[] {name} = {value};\n')
                else:
                    f.write(f'    public static final int {name} = {value};\n')
            f.write('  }\n')
        f.write('}\n')


values = symbols(app_r)
packages = {}
for name in sorted(os.listdir(unpacked)):
    r_txt = os.path.join(unpacked, name, 'R.txt')
    manifest = os.path.join(unpacked, name, 'AndroidManifest.xml')
    if not os.path.exists(r_txt) or not os.path.exists(manifest) or os.path.getsize(r_txt) == 0:
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    packages.setdefault(pkg, set()).update(symbols(r_txt).keys())

# R classes of other packages that the sources name in full (pkg.R.type.name)
reference = re.compile(r'\b((?:[a-z_][a-z0-9_]*\.)+)R\.([a-z]+)\.([A-Za-z0-9_]+)')
for root, _, files in os.walk(src):
    for file in files:
        if file.endswith(('.kt', '.java')):
            for pkg, typ, name in reference.findall(open(os.path.join(root, file), encoding='utf-8').read()):
                pkg = pkg.rstrip('.')
                if pkg not in (app_pkg, 'android') and not pkg.startswith('android.'):
                    packages.setdefault(pkg, set()).add((typ, name))

for pkg, keys in packages.items():
    if pkg != app_pkg:
        write(pkg, keys, values)
