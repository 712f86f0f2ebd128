#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): puts each AAR's classes on the class path,
# compiles the app's res/ with the AARs' res/ through Debian's aapt into R.java and a resource
# package, and points Robolectric at that package and the manifest.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(-S src/main/res)
PACKAGES=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes" >/dev/null 2>&1
  for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$T/classes" 2>/dev/null; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# AARs the tests alone use (Robolectric's androidx.test) go onto the test class path.
for aar in "$T"/test-aars/*.aar; do
  [ -f "$aar" ] && unzip -qo -p "$aar" classes.jar > "$T/test-aar.jar" && unzip -qo "$T/test-aar.jar" -x 'META-INF/*' -d "$T/test-classes" >/dev/null
done
rm -f "$T/test-aar.jar"
# Debian's aapt predates some forms that newer AARs use: <id> tags, <macro> values and formats given
# to android: attributes. Rewrite them into the older forms it reads.
python3 - "$T/aar" <<'PY'
import pathlib, re, sys
import shutil
for d in pathlib.Path(sys.argv[1]).glob('*/res/*-v*'):
    v = re.search(r'-v(\d+)', d.name)
    if v and int(v.group(1)) >= 30:  # newer than the framework-res that aapt links against
        shutil.rmtree(d)
files = [f for f in pathlib.Path(sys.argv[1]).glob('*/res/**/*.xml')]
macros = {}
for f in files:
    for name, body in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text()):
        macros[name] = body.strip()
for f in files:
    text = f.read_text()
    new = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
    new = new.replace('<attr name="android:lStar"/>', '')
    new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
    if f.parent.name.startswith('layout'):
        new = new.replace('="@id/', '="@+id/')
    new = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], new)
    if new != text:
        f.write_text(new)
PY
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
# android:lStar is newer than that framework-res: its index is the library's own lStar attribute.
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's/\(public static \(final \)\?int ColorStateListItem_lStar *= *\([0-9]*\);\)/\1 public static final int ColorStateListItem_android_lStar=\3;/' {} +
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zenlabex.bustracker
PROPS
