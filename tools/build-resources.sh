#!/bin/bash
# Builds the Android resources with Debian's aapt, called by Maven in generate-sources.
# $1: target dir, $2: file with the resolved AARs (colon separated).
# Unpacks each AAR's classes.jar into target/classes, compiles src/main/res with every AAR's res,
# writes R.java for the app and each library package, a resource apk holding src/main/assets,
# and Robolectric's test_config.properties.
set -euo pipefail
T=$(cd "$1" && pwd); AARS=$2; ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "ERROR: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f $FRAMEWORK ] || { echo "ERROR: $FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=(); PKGS=(); n=0
for aar in $(tr ':' '\n' < "$AARS" | grep '\.aar$' || true); do
  n=$((n + 1)); d="$T/aar/$n-$(basename "$aar" .aar)"; mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do  # exit 11: the jar holds nothing but META-INF
    [ ! -f "$j" ] || unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]
  done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${RES[@]}" -A src/main/assets -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.ixrirex.zerodistance
PROPS
