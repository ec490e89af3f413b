#!/usr/bin/env python3
"""Prepares the Android side of the Maven build.

Maven copies the AARs that the app (target/aar) and its tests (target/aar-test) use; this script
 1. unpacks each AAR's classes.jar (and libs/*.jar) onto the class path (target/classes, target/test-classes),
 2. copies each AAR's res/ under target/aar-res, with the changes that Debian's aapt 10 needs,
 3. links src/main/res with them against framework-res.apk: R.java for the app and each library package
    (target/generated-sources/r) and one resource apk (target/resources.ap_),
 4. writes com/android/tools/test_config.properties, through which Robolectric finds that apk.
Usage: android_resources.py <project basedir>
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
TARGET = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src/main/res')
APK = os.path.join(TARGET, 'resources.ap_')
R_DIR = os.path.join(TARGET, 'generated-sources/r')
QUALIFIER_API = re.compile(r'-v(\d+)$')


def newest(paths):
    stamp = 0
    for p in paths:
        if os.path.isdir(p):
            for root, _, files in os.walk(p):
                for f in files:
                    stamp = max(stamp, os.path.getmtime(os.path.join(root, f)))
        elif os.path.exists(p):
            stamp = max(stamp, os.path.getmtime(p))
    return stamp


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as jar_file, zipfile.ZipFile(jar_file) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('/') or (entry.startswith('META-INF/') and not entry.endswith('.kotlin_module')) or entry.endswith('module-info.class'):
                            continue
                        jar.extract(entry, dest)


def fix_values(text, macros):
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")', r'\1\2', text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    return replace_macros(text, macros)


def replace_macros(text, macros):
    if not macros:
        return text
    def value(name):
        v = macros[name]
        while v.startswith('@macro/'):
            v = macros[v[len('@macro/'):]]
        return v
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: value(m.group(1)), text)


def prepare_res(aar, dest):
    """Copies the AAR's res/ to dest with aapt 10's changes; returns its package, or None without resources."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if not any(n.startswith('res/') and not n.endswith('/') for n in names):
            return None
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        macros = {}
        for n in names:
            if n.startswith('res/values') and n.endswith('.xml'):
                for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', z.read(n).decode('utf-8')):
                    macros[m.group(1)] = m.group(2).strip()
        for n in names:
            if not n.startswith('res/') or n.endswith('/'):
                continue
            folder = n.split('/')[1]
            api = QUALIFIER_API.search(folder)
            if api and int(api.group(1)) >= 31:
                continue
            out = os.path.join(dest, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode('utf-8')
                if folder.startswith('values'):
                    text = fix_values(text, macros)
                else:
                    text = replace_macros(text, macros)
                    if folder.startswith('layout'):
                        text = text.replace('"@id/', '"@+id/')
                data = text.encode('utf-8')
            with open(out, 'wb') as f:
                f.write(data)
    return package


def add_lstar(r_dir):
    for root, _, files in os.walk(r_dir):
        for f in files:
            if f != 'R.java':
                continue
            path = os.path.join(root, f)
            text = open(path, encoding='utf-8').read()
            m = re.search(r'public static (final )?int ColorStateListItem_lStar\s*=\s*(\w+);', text)
            if m and 'ColorStateListItem_android_lStar' not in text:
                line = f'public static {m.group(1) or ""}int ColorStateListItem_android_lStar = {m.group(2)};'
                text = text[:m.end()] + '\n        ' + line + text[m.end():]
                open(path, 'w', encoding='utf-8').write(text)


def main():
    aars = sorted(os.path.join(TARGET, 'aar', f) for f in os.listdir(os.path.join(TARGET, 'aar')) if f.endswith('.aar'))
    test_dir = os.path.join(TARGET, 'aar-test')
    test_aars = sorted(os.path.join(test_dir, f) for f in os.listdir(test_dir) if f.endswith('.aar')) if os.path.isdir(test_dir) else []
    inputs = aars + test_aars + [MANIFEST, APP_RES, os.path.abspath(__file__)]
    config = os.path.join(TARGET, 'test-classes/com/android/tools/test_config.properties')
    outputs = [APK, config, os.path.join(TARGET, 'classes/androidx'), os.path.join(R_DIR, 'net')]
    if all(os.path.exists(o) for o in outputs) and newest(inputs) < min(os.path.getmtime(o) for o in outputs):
        return

    for aar in aars:
        unpack_classes(aar, os.path.join(TARGET, 'classes'))
    for aar in test_aars:
        unpack_classes(aar, os.path.join(TARGET, 'test-classes'))

    res_root = os.path.join(TARGET, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    packages, res_dirs = [], []
    for aar in aars:
        dest = os.path.join(res_root, os.path.basename(aar)[:-4])
        package = prepare_res(aar, dest)
        if package:
            packages.append(package)
            res_dirs.append(os.path.join(dest, 'res'))

    shutil.rmtree(R_DIR, ignore_errors=True)
    os.makedirs(R_DIR)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
               '-J', R_DIR, '-F', APK, '-S', APP_RES]
    for d in res_dirs:
        command += ['-S', d]
    command += ['--extra-packages', ':'.join(sorted(set(packages)))]
    subprocess.run(command, check=True)
    add_lstar(R_DIR)

    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write(f'android_resource_apk={APK}\n'
                f'android_merged_manifest={MANIFEST}\n'
                'android_custom_package=net.garmerio.userapp\n')
    for o in outputs:
        os.utime(o, None)


if __name__ == '__main__':
    main()
