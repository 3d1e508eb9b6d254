#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto the class path, res for aapt),
# then makes R and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; x=$t/aars-unpacked
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/generated-test-resources/com/android/tools $x
res=(-S 002_com/src/main/res); pkgs=tv.pandora.prismadp_lib
for aar in $(cd $t/aars && find . -name '*.aar' | sort); do
  d=$x/${aar%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$t/aars/$aar" -d "$d"; }
  case "$aar" in ./androidx/test/*) out=$t/test-classes;; *) out=$t/classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  case "$aar" in ./androidx/*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
assets=(); [ -d 002_com/src/main/assets ] && assets=(-A 002_com/src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M 002_com/src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$pkgs"
cat > $t/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/002_com/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.dorvilix.doodledoodle
PROPS
