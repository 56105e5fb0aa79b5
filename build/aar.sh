#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes into
# target/classes (androidx.test's into target/test-classes), and runs Debian's aapt over the
# app's res/ and the AARs' res/ to make R (app and libraries) and the .ap_ Robolectric reads.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/generated-test-resources/aapt
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/generated-test-resources/aapt/com/android/tools
RES=() PKGS=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar-x/$n
  unzip -qo "$aar" -d "$d"
  out=$T/classes; [[ $n == androidx.test.* ]] && out=$T/test-classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [[ -f $j ]]; then unzip -qo "$j" -d "$out" -x 'META-INF/*' || [[ $? == 11 ]]; fi
  done
  if [[ -d $d/res && -n $(ls -A "$d/res") ]]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  $([[ -d src/main/assets ]] && echo -A src/main/assets) -I "$FRAMEWORK" --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/generated-test-resources/aapt/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.valtavik.cdkjroom
P
