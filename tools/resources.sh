#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path
# (target/classes), and runs Debian's aapt over src/main/res plus the AARs' res/ to make
# R for the app and every library package and the resource APK that Robolectric loads.
set -euo pipefail
rpkg="$1"
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aars" "$t/generated-sources/r"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"
for f in "$t"/aar/*.aar; do
    d="$t/aars/$(basename "$f" .aar)"
    mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
    # aapt1 knows the framework up to API 29 and the older value syntax
    find "$d" -path '*/res/*-v3[0-9]*' -prune -type d -exec rm -rf {} +
    [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        's/<id name="/<item type="id" name="/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
done
rm -rf "$t/classes/META-INF"
[ -d src/main/assets ] && cp -r src/main/assets/. "$t/assets/"
res=(-S src/main/res)
pkgs="sdk.pendo.io:app.resources:com.fenvevo.designlib.circuitui"
# material first: its values override the older ones of appcompat
for d in "$t/aars/material" $(ls -d "$t"/aars/* | grep -v '/material$'); do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs="$pkgs:$p"
done
rm -f "$t/resources.ap_"
aapt package -f -m --auto-add-overlay --custom-package "$rpkg" -M src/main/AndroidManifest.xml -I "$fw" \
    "${res[@]}" -A "$t/assets" -J "$t/generated-sources/r" --extra-packages "$pkgs" \
    -F "$t/resources.ap_" 2>&1 | grep -v 'nothing matches overlay file' || true
[ -f "$t/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }
root=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=$rpkg
PROPS
