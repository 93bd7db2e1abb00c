#!/usr/bin/env python3
"""Build step run by the pom (generate-sources): puts the AARs' classes on the class path,
makes their resources readable for Debian's aapt (v1), runs aapt for R and the resources file,
and writes Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

base = sys.argv[1]
target = os.path.join(base, 'target')
framework = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(base, 'src/main/AndroidManifest.xml')


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                jar = os.path.join(target, 'tmp.jar')
                with open(jar, 'wb') as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if not entry.endswith('/') and not entry.startswith('META-INF/'):
                            j.extract(entry, out)
                os.remove(jar)


def mend_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<item name="(android:|)lStar">[^<]*</item>', '', text)
    return text


def mend(text, macros):
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    text = re.sub(r'\s(android|app):lStar="[^"]*"', '', text)
    return text


def prepare_res(name, res, out):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*/*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2)
    for folder in os.listdir(res):
        v = re.search(r'-v(\d+)', folder)
        if v and int(v.group(1)) >= 30:
            continue
        for f in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, f)
            dst = os.path.join(out, folder, f)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if not f.endswith('.xml'):
                shutil.copy(src, dst)
                continue
            text = open(src, encoding='utf-8').read()
            if folder.startswith('values'):
                text = mend_values(text, macros)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(dst, 'w', encoding='utf-8').write(mend(text, macros))


def main():
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    res_dirs, packages = [], []
    shutil.rmtree(os.path.join(target, 'aar-res'), ignore_errors=True)
    for aar in sorted(glob.glob(os.path.join(target, 'aar', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        unpack_classes(aar, classes)
        with zipfile.ZipFile(aar) as z:
            package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
            if package not in packages:
                packages.append(package)
            if any(n.startswith('res/') and not n.endswith('/') for n in z.namelist()):
                raw = os.path.join(target, 'aar-raw', name)
                for n in z.namelist():
                    if n.startswith('res/'):
                        z.extract(n, raw)
                out = os.path.join(target, 'aar-res', name)
                prepare_res(name, os.path.join(raw, 'res'), out)
                res_dirs.append(out)
    for aar in glob.glob(os.path.join(target, 'aar-test', '*.aar')):
        unpack_classes(aar, test_classes)

    gen = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', gen, '-F', apk,
           '-S', os.path.join(base, 'src/main/res')]
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)

    config = os.path.join(test_classes, 'com/android/tools/test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (manifest, apk, 'rk.android.app.shortcutmaker'))


main()
