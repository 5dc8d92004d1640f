#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <build>/aar onto the class path (<build>/classes), then has
# Debian's aapt make R (for the app and for each library package) and <build>/resources.ap_.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
build=${1:-$base/target}
cd "$build"
mkdir -p classes aar-unpacked generated-sources/r test-classes
res_args=() packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d classes -x 'META-INF/*' 2>/dev/null || true
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d classes -x 'META-INF/*' 2>/dev/null || true; done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
aapt package -f -m --auto-add-overlay -J generated-sources/r \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
mkdir -p test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=ir.zalredor.biamooz\n' \
  "$build/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
