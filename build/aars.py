#!/usr/bin/env python3
"""Puts the AAR libraries on the class paths and makes R with Debian's aapt.

Usage: aars.py TARGET_DIR FRAMEWORK_RES_APK. Each AAR copied by maven-dependency-plugin to
TARGET/aars/main (or TARGET/aars/test) is unpacked; its jars go into TARGET/classes (or
TARGET/test-classes). aapt then packages src/main/res with every library's res into
TARGET/resources.ap_ and writes the app's R; each library's R is written from its own R.txt
with the ids of the app's R.txt.
"""
import os
import re
import subprocess
import sys
import zipfile

target, framework = sys.argv[1], sys.argv[2]
root = os.path.dirname(target)
gen = os.path.join(target, 'generated-sources', 'r')


def unpack(kind, classes, skip=()):
    libs = []
    folder = os.path.join(target, 'aars', kind)
    for name in sorted(set(os.listdir(folder)) - set(skip)) if os.path.isdir(folder) else []:
        out = os.path.join(target, 'aar', name[:-4])
        if not os.path.isdir(out):
            zipfile.ZipFile(os.path.join(folder, name)).extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libdir = os.path.join(out, 'libs')
            jars += [os.path.join(libdir, j) for j in os.listdir(libdir)] if os.path.isdir(libdir) else []
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
            values = os.path.join(out, 'res', 'values', 'values.xml')
            if os.path.isfile(values):
                # aapt1 refuses an android: attribute declared again with a format.
                with open(values, encoding='utf-8') as f:
                    text = f.read()
                text = re.sub(r'<attr format="[^"]*" (name="android:[A-Za-z]+")', r'<attr \1', text)
                with open(values, 'w', encoding='utf-8') as f:
                    f.write(text)
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        libs.append((out, package))
    subprocess.run(['chmod', '-R', 'u+rwX', classes], check=True)
    return libs


libs = unpack('main', os.path.join(target, 'classes'))
unpack('test', os.path.join(target, 'test-classes'), os.listdir(os.path.join(target, 'aars', 'main')))

os.makedirs(gen, exist_ok=True)
symbols = os.path.join(target, 'r')
os.makedirs(symbols, exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M',
           os.path.join(root, 'src', 'main', 'AndroidManifest.xml'), '-S', os.path.join(root, 'src', 'main', 'res')]
for out, _ in libs:
    if os.path.isdir(os.path.join(out, 'res')):
        command += ['-S', os.path.join(out, 'res')]
command += ['-I', framework, '-J', gen, '--output-text-symbols', symbols,
            '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(command, check=True)

ids = {}
for line in open(os.path.join(symbols, 'R.txt'), encoding='utf-8'):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    ids[(rtype, name)] = (kind, value)

written = set()
for out, package in libs:
    txt = os.path.join(out, 'R.txt')
    if package in written or not os.path.isfile(txt):
        continue
    written.add(package)
    types = {}
    for line in open(txt, encoding='utf-8'):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in ids:
            types.setdefault(parts[1], []).append(parts[2])
    body = ['package %s;' % package, 'public final class R {']
    for rtype, names in sorted(types.items()):
        body.append('  public static final class %s {' % rtype)
        for name in names:
            kind, value = ids[(rtype, name)]
            body.append('    public static %s %s = %s;' % (kind, name, value.replace('{', 'new int[] {') if '[]' in kind else value))
        body.append('  }')
    body.append('}')
    path = os.path.join(gen, *package.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(body) + '\n')
