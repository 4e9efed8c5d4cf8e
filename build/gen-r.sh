#!/usr/bin/env bash
# Makes R (and the resource package Robolectric reads) with Debian's aapt, and puts the classes of the
# unpacked AARs on the class path. Called by Maven in generate-sources with the build directory.
set -euo pipefail
B="$1"
cd "$(dirname "$0")/.."
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=() pkgs=()
for a in "$B"/aar/*.aar; do
  d="${a%.aar}"
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
for d in "$B"/aar/*/; do
  [ -f "$d/classes.jar" ] && (cd "$B/classes" && { unzip -qo "$d/classes.jar" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; })
  if [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$B/generated-sources/r" -F "$B/resources.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.CalleDex.CalleDex
EOT
