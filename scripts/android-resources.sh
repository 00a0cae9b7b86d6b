#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path (target/classes, or target/test-classes for test-only AARs), runs aapt once to make
# every R class and the resource table, and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
BASE=$(pwd)
T=$BASE/target
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN" "$T/aar/unpacked"

RES_ARGS=()
PACKAGES=(com.mitevan.app.uke.study com.mitevan.app.uke.discover com.mitevan.app.mine com.mitevan.yg_basic_lib)
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/unpacked/$name
    out=$T/test-classes
    [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
    fi
    [ "$out" = "$T/classes" ] || continue
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I "$FRAMEWORK" -J "$GEN" \
    --extra-packages "$(printf "%s\n" "${PACKAGES[@]}" | sort -u | paste -sd:)" \
    -F "$T/resources.ap_"
# The project keeps its own com.mitevan.app.uke.Manifest.
find "$GEN" -name Manifest.java -delete

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.mitevan.app.uke
PROPS
