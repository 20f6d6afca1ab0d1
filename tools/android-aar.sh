#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (no Android Gradle plugin runs here).
#   classes TARGET              unpack every AAR in TARGET/aars/files: its classes (and libs/*.jar) into
#                               TARGET/classes, the rest into TARGET/aars/unpacked/NAME
#   res APPDIR TARGET LIBTARGET run Debian's aapt on the app's res/ and the libraries' res/: R.java for the app,
#                               the resources APK, one R per library package, Robolectric's test_config.properties
set -euo pipefail
mode=$1
case "$mode" in
classes)
  target=$2
  mkdir -p "$target/classes" "$target/aars/unpacked"
  for aar in "$target"/aars/files/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aars/unpacked/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 reads <id name=".."/> as an error and a declare-styleable's android: attribute with a format
      # as a redefinition
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
        -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g'
    fi
  done
  ;;
res)
  app=$2; target=$3; libs=$4
  gen="$target/generated-sources/r"
  rm -rf "$gen"; mkdir -p "$gen" "$target/aars" "$target/test-classes/com/android/tools"
  args=(-S "$app/src/main/res")
  for res in "$libs"/aars/unpacked/*/res; do
    [ -n "$(ls -A "$res" 2>/dev/null)" ] && args+=(-S "$res")
  done
  [ -d "$app/src/main/assets" ] && args+=(-A "$app/src/main/assets")
  aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 29 \
    -M "$app/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    "${args[@]}" --custom-package com.normevik -J "$gen" --output-text-symbols "$target/aars" \
    -F "$target/resources.ap_"
  python3 "$(dirname "$0")/r-classes.py" "$target/aars/R.txt" "$gen" "$libs/aars/unpacked" com.normevik \
    "$app/src/main/java"
  cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.normevik
PROPS
  ;;
*) echo "usage: $0 classes TARGET | res APPDIR TARGET LIBTARGET" >&2; exit 2 ;;
esac
