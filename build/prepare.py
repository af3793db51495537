#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Stages src/main/java less the patterns of build/exclude.txt into target/staged/java.
2. Unpacks the classes of the AARs that Maven copied to target/aars (target/test-aars for tests).
3. Links src/main/res with the AARs' res through Debian's aapt against Debian's framework-res.apk
   and a small resource package `android` holding the framework resources of API 30-35, then
   writes R.java for the app and for each library package from aapt's R.txt.

Usage: prepare.py <local maven repository>
"""
import fnmatch
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
SRC = os.path.join(BASE, 'src', 'main', 'java')
STAGED = os.path.join(TARGET, 'staged', 'java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_ALL = 'org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar'
APP_PACKAGE = 'dralalio.launcher'


def excluded_patterns():
    patterns = []
    with open(os.path.join(BASE, 'build', 'exclude.txt')) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line:
                patterns.append(line)
    return patterns


def stage_sources():
    patterns = excluded_patterns()
    wanted = set()
    for root, _, files in os.walk(SRC):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), SRC)
            if any(fnmatch.fnmatchcase(rel, p) for p in patterns):
                continue
            wanted.add(rel)
    for root, _, files in os.walk(STAGED):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), STAGED)
            if rel not in wanted:
                os.remove(os.path.join(root, name))
    for rel in wanted:
        src, dst = os.path.join(SRC, rel), os.path.join(STAGED, rel)
        if not os.path.exists(dst) or os.path.getmtime(dst) != os.path.getmtime(src):
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(src, dst)
    print(f'prepare: {len(wanted)} source files staged')


def unpack_jar(data, out):
    import io
    names = []
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for entry in z.namelist():
            if entry.endswith('/') or entry.startswith('META-INF/') and not entry.endswith('.kotlin_module'):
                continue
            z.extract(entry, out)
            names.append(entry)
    return names


def unpack_classes(aar_dir, out, stamp_name, skip=()):
    """Unpacks the AARs' classes into out, then deletes every other file there: the classes of
    earlier builds, so that a source left out of the build can't be satisfied by its old class."""
    stamp = os.path.join(TARGET, stamp_name)
    listing = stamp + '.files'
    aars = sorted(a for a in glob.glob(os.path.join(aar_dir, '*.aar')) if os.path.basename(a) not in skip)
    key = '\n'.join(os.path.basename(a) for a in aars)
    if not (os.path.exists(stamp) and open(stamp).read() == key and os.path.exists(listing)):
        names = set()
        for aar in aars:
            with zipfile.ZipFile(aar) as z:
                for entry in z.namelist():
                    if entry == 'classes.jar' or entry.startswith('libs/') and entry.endswith('.jar'):
                        names.update(unpack_jar(z.read(entry), out))
        with open(listing, 'w') as f:
            f.write('\n'.join(sorted(names)))
        open(stamp, 'w').write(key)
        print(f'prepare: classes of {len(aars)} AARs unpacked into {os.path.relpath(out, BASE)}')
    keep = set(open(listing).read().split('\n'))
    for root, _, files in os.walk(out):
        for name in files:
            path = os.path.join(root, name)
            if os.path.relpath(path, out) not in keep:
                os.remove(path)


# ---- library resources -------------------------------------------------------------------------

MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def rewrite_values(text, macros):
    # aapt (API 29) knows neither <id> tags nor <macro>.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = MACRO.sub('', text)
    # A format on an android: attribute inside a styleable redefines a framework attribute.
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
    # A percentage dimen is a fraction to aapt.
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    return text


def rewrite_layout(text):
    # aapt resolves a layout's @id/ only once it is declared: declare each where it is used.
    return re.sub(r'"@id/', '"@+id/', text)


def unpack_res():
    out_root = os.path.join(TARGET, 'aar-res')
    stamp = os.path.join(TARGET, 'aar-res.stamp')
    aars = sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar')))
    key = '\n'.join(os.path.basename(a) for a in aars)
    libs = []
    if not (os.path.exists(stamp) and open(stamp).read() == key):
        shutil.rmtree(out_root, ignore_errors=True)
        macros = {}
        for aar in aars:
            with zipfile.ZipFile(aar) as z:
                for entry in z.namelist():
                    if entry.startswith('res/values') and entry.endswith('.xml'):
                        for m in MACRO.finditer(z.read(entry).decode('utf-8')):
                            macros[m.group(1)] = m.group(2).strip()
        for _ in range(5):  # macros naming macros
            for k, v in macros.items():
                if v.startswith('@macro/'):
                    macros[k] = macros[v[7:]]
        for aar in aars:
            name = os.path.basename(aar)[:-4]
            dest = os.path.join(out_root, name)
            with zipfile.ZipFile(aar) as z:
                manifest = z.read('AndroidManifest.xml').decode('utf-8')
                package = re.search(r'package="([^"]+)"', manifest).group(1)
                os.makedirs(dest, exist_ok=True)
                with open(os.path.join(dest, 'package'), 'w') as f:
                    f.write(package)
                if 'R.txt' in z.namelist():
                    with open(os.path.join(dest, 'R.txt'), 'wb') as f:
                        f.write(z.read('R.txt'))
                for entry in z.namelist():
                    if not entry.startswith('res/') or entry.endswith('/'):
                        continue
                    data = z.read(entry)
                    folder = entry.split('/')[1]
                    if entry.endswith('.xml'):
                        text = data.decode('utf-8')
                        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)
                        if folder.startswith('values'):
                            text = rewrite_values(text, macros)
                        elif folder.startswith('layout'):
                            text = rewrite_layout(text)
                        data = text.encode('utf-8')
                    path = os.path.join(dest, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, 'wb') as f:
                        f.write(data)
        open(stamp, 'w').write(key)
    for aar in aars:
        dest = os.path.join(out_root, os.path.basename(aar)[:-4])
        libs.append((open(os.path.join(dest, 'package')).read(), dest))
    return libs


# ---- the framework resources newer than Debian's framework-res.apk (API 29) ---------------------

def android_extra(repo):
    apk = os.path.join(TARGET, 'android-extra.apk')
    if os.path.exists(apk):
        return apk
    known = set()
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    for m in re.finditer(r'spec resource 0x[0-9a-f]+ android:([a-z]+)/([A-Za-z0-9_.]+)', dump):
        known.add((m.group(1), m.group(2)))
    jar = os.path.join(repo, ANDROID_ALL)
    types = ['attr', 'color', 'dimen', 'string', 'style', 'id', 'drawable', 'integer', 'bool']
    classes = ['android.R$' + t for t in types]
    javap = subprocess.run(['javap', '-constants', '-cp', jar] + classes, capture_output=True, text=True).stdout
    current = None
    entries = []
    for line in javap.splitlines():
        m = re.match(r'public final class android\.R\$(\w+)', line)
        if m:
            current = m.group(1)
            continue
        m = re.match(r'\s+public static final int (\w+) = (-?\d+);', line)
        if m and current:
            name, rid = m.group(1), int(m.group(2)) & 0xffffffff
            if current == 'style':
                name = name.replace('_', '.')
            if (current, name) not in known:
                entries.append((current, name, rid))
    res = os.path.join(TARGET, 'android-extra', 'res', 'values')
    os.makedirs(res, exist_ok=True)
    body = {'attr': '<attr name="{}"/>', 'color': '<color name="{}">#ff000000</color>',
            'dimen': '<dimen name="{}">0dp</dimen>', 'string': '<string name="{}"></string>',
            'style': '<style name="{}"/>', 'id': '<item type="id" name="{}"/>',
            'drawable': '<drawable name="{}">#00000000</drawable>',
            'integer': '<integer name="{}">0</integer>', 'bool': '<bool name="{}">false</bool>'}
    with open(os.path.join(res, 'public.xml'), 'w') as f:
        f.write('<resources>\n')
        for t, name, rid in entries:
            f.write(f'  <public type="{t}" name="{name}" id="0x{rid:08x}"/>\n')
            f.write('  ' + body[t].format(name) + '\n')
        f.write('</resources>\n')
    manifest = os.path.join(TARGET, 'android-extra', 'AndroidManifest.xml')
    with open(manifest, 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', manifest, '-S', os.path.dirname(res), '-F', apk],
                   check=True)
    print(f'prepare: {len(entries)} framework resources of API 30-35 in {os.path.relpath(apk, BASE)}')
    return apk


# ---- aapt and R ----------------------------------------------------------------------------------

def newest_mtime(paths):
    newest = 0
    for p in paths:
        for root, _, files in os.walk(p):
            for name in files:
                newest = max(newest, os.path.getmtime(os.path.join(root, name)))
    return newest


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            kind, typ, name, value = line.rstrip('\n').split(' ', 3)
            symbols[(typ, name)] = (kind, value)
    return symbols


def write_r(package, symbols, names, final, out_root):
    by_type = {}
    for typ, name in names:
        if (typ, name) in symbols:
            by_type.setdefault(typ, []).append((name, symbols[(typ, name)]))
    mod = 'public static final' if final else 'public static'
    lines = [f'package {package};', '', 'public final class R {']
    for typ in sorted(by_type):
        lines.append(f'  public static final class {typ} {{')
        for name, (kind, value) in sorted(by_type[typ]):
            if kind == 'int[]':
                value = 'new int[] ' + value
            lines.append(f'    {mod} {kind} {name} = {value};')
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_root, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def link_resources(repo):
    libs = unpack_res()
    extra = android_extra(repo)
    app_res = os.path.join(BASE, 'src', 'main', 'res')
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(TARGET, 'launcher.ap_')
    r_out = os.path.join(TARGET, 'generated-sources', 'r')
    symbols_dir = os.path.join(TARGET, 'r-symbols')
    lib_res = [os.path.join(d, 'res') for _, d in libs if os.path.isdir(os.path.join(d, 'res'))]
    inputs = [app_res, manifest, os.path.join(BASE, 'build', 'prepare.py')]
    if os.path.exists(apk) and os.path.getmtime(apk) > newest_mtime([app_res]) \
            and os.path.getmtime(apk) > max(os.path.getmtime(p) for p in inputs[1:]) \
            and os.path.getmtime(apk) > os.path.getmtime(os.path.join(TARGET, 'aar-res.stamp')):
        return
    os.makedirs(symbols_dir, exist_ok=True)
    os.makedirs(os.path.join(TARGET, 'aapt-r'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-I', extra, '-F', apk,
           '--output-text-symbols', symbols_dir, '-m', '-J', os.path.join(TARGET, 'aapt-r')]
    cmd += ['-S', app_res] if os.path.isdir(app_res) else []
    for res in lib_res:
        cmd += ['-S', res]
    run = subprocess.run(cmd, capture_output=True, text=True)
    # The API 30-35 ids resolve through the second -I after aapt warns that the first lacks them.
    noise = re.compile(r'Package not found for resource|^ResourceType W ')
    for line in (run.stdout + run.stderr).splitlines():
        if not noise.search(line):
            print(line)
    if run.returncode:
        sys.exit('prepare: aapt failed')
    symbols = read_symbols(os.path.join(symbols_dir, 'R.txt'))
    shutil.rmtree(r_out, ignore_errors=True)
    write_r(APP_PACKAGE, symbols, symbols.keys(), True, r_out)
    done = {APP_PACKAGE}
    for package, d in libs:
        r_txt = os.path.join(d, 'R.txt')
        if package in done or not os.path.exists(r_txt):
            continue
        done.add(package)
        write_r(package, symbols, read_symbols(r_txt).keys(), False, r_out)
    print(f'prepare: resources linked into {os.path.relpath(apk, BASE)}, R for {len(done)} packages')


def main():
    repo = sys.argv[1] if len(sys.argv) > 1 else os.path.expanduser('~/.m2/repository')
    stage_sources()
    unpack_classes(os.path.join(TARGET, 'aars'), os.path.join(TARGET, 'classes'), 'classes.stamp')
    unpack_classes(os.path.join(TARGET, 'test-aars'), os.path.join(TARGET, 'test-classes'), 'test-classes.stamp',
                   set(os.listdir(os.path.join(TARGET, 'aars'))))
    link_resources(repo)


if __name__ == '__main__':
    main()
