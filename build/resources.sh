#!/usr/bin/env bash
# Puts the AARs' classes on the classpath and makes R and the resources apk with Debian's aapt.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aars/res"
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"

unpack_classes() { # aar, classes folder
  local tmp; tmp=$(mktemp -d)
  unzip -q -o "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x META-INF/MANIFEST.MF -d "$2"
  done
  rm -rf "$tmp"
}

res_args=(-S "$root/src/main/res")
packages=com.android.game
for aar in "$target"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack_classes "$aar" "$target/classes"
  name=$(basename "$aar" .aar)
  dir="$target/aars/res/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" 'res/*' 'R.txt' AndroidManifest.xml -d "$dir" 2>/dev/null || true
  # aapt of Debian does not take a format on android: attributes, nor <id name=>
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<id name=/<item type="id" name=/g' {} + 2>/dev/null || true
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
for aar in "$target"/aars/test/*.aar; do
  [ -f "$aar" ] && unpack_classes "$aar" "$target/test-classes"
done

aapt package -f -m --auto-add-overlay --custom-package com.alrebex.open -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.alrebex.open
PROPS
