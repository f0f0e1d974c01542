#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies, makes them readable
# for Debian's aapt (v1), packages the app's resources into target/resources.ap_, generates R for
# the app, the stub libraries and every AAR package, and writes Robolectric's test config.
# Output goes to target/resources.log; the build fails with its tail.
set -eu
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
log=$t/resources.log
mkdir -p "$t"
exec 3>&1 >"$log" 2>&1
trap 'rc=$?; [ $rc = 0 ] || { tail -40 "$log" >&3; }; exit $rc' EXIT

# 1. unpack every AAR (copied in repository layout to target/aar-files) into target/aar/<path>
rm -rf "$t/aar"
mkdir -p "$t/aar"
(cd "$t/aar-files" && find . -name '*.aar' | sort) | while read -r a; do
  d="$t/aar/${a%.aar}"
  mkdir -p "$d"
  (cd "$d" && jar xf "$t/aar-files/$a")
done

# 2. values written for aapt2: ids as items, no format on android: attrs
find "$t/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]+)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
  -e 's#(<attr [^>]*name="android:[^"]+"[^>]*) format="[^"]*"#\1#g' \
  -e 's#(<attr[^>]*) format="[^"]*"([^>]*name="android:[^"]+")#\1\2#g'

# 3. res dirs: the app first (left-most wins), the stubs, each AAR, then every @+id declared
res=(-S src/main/res)
for s in stubs/*/res; do [ -d "$s" ] && res+=(-S "$s"); done
aarres=$(find "$t/aar" -mindepth 1 -type d -name res | sort)
for r in $aarres; do res+=(-S "$r"); done
ids=$t/ids/res/values
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res stubs/*/res $aarres 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} >"$ids/ids.xml"
res+=(-S "$t/ids/res")

# 4. aapt: R for the app and the packages whose R the code imports, and the resource apk
assets=$root/src/main/assets
[ -d "$assets" ] || { assets=$t/empty-assets; mkdir -p "$assets"; }
rm -rf "$t/generated-sources/r" "$t/r-txt"
mkdir -p "$t/generated-sources/r" "$t/r-txt"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A "$assets" \
  -J "$t/generated-sources/r" \
  --custom-package com.seldato \
  --extra-packages com.seldato.basic:com.chinalwb.are:com.bigkoo.pickerview \
  --output-text-symbols "$t/r-txt" \
  -F "$t/resources.ap_"

# 5. one R class per AAR package, holding that AAR's symbols with the app's values
python3 - "$t" <<'EOF'
import os, re, sys
t = sys.argv[1]
app = {}
for line in open(os.path.join(t, 'r-txt', 'R.txt')):
    p = line.rstrip('\n').split(' ', 3)
    if len(p) == 4:
        app[(p[1], p[2])] = (p[0], p[3])
done = set()
for d, _, files in sorted(os.walk(os.path.join(t, 'aar'))):
    if 'R.txt' not in files or 'AndroidManifest.xml' not in files:
        continue
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
    if not m or m.group(1) in done or m.group(1) in ('com.seldato', 'com.seldato.basic'):
        continue
    pkg = m.group(1)
    done.add(pkg)
    types = {}
    for line in open(os.path.join(d, 'R.txt')):
        p = line.rstrip('\n').split(' ', 3)
        if len(p) == 4 and (p[1], p[2]) in app:
            types.setdefault(p[1], []).append(p[2])
    out = os.path.join(t, 'generated-sources', 'r', *pkg.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w') as f:
        f.write('package %s;\n\npublic final class R {\n' % pkg)
        for ty in sorted(types):
            f.write('  public static final class %s {\n' % ty)
            for n in types[ty]:
                jt, v = app[(ty, n)]
                f.write('    public static %s %s = %s;\n' % (jt, n, v))
            f.write('  }\n')
        f.write('}\n')
EOF

# 6. Robolectric's binary-resources config
mkdir -p "$t/test-config/com/android/tools"
cat >"$t/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.seldato
EOF
echo "resources: ok"
