#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes.jar and libs/*.jar
# go into target/classes (on the compile and test class paths), their res/ folders are handed to aapt,
# which builds R for the app and for each library package, and the resource table Robolectric loads.
set -e
FRAMEWORK="$1"
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/android"
RES=""
PKGS=""
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ]; then
        # aapt 2.x does not know these newer forms
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
        RES="$RES -S $dir/res"
    fi
    # each library's classes read their resources through an R of their own package
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
# stand-ins of libraries with resources: stubs/res/<library package>/
for stubres in stubs/res/*; do
    if [ -d "$stubres" ]; then
        RES="$RES -S $stubres"
        PKGS="$PKGS:$(basename "$stubres")"
    fi
done
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -I "$FRAMEWORK" --extra-packages "$(echo "$PKGS" | tr ':' '\n' | sort -u | grep . | paste -sd:)" \
    --custom-package com.ultratvneo.purple.player \
    -J "$T/generated-sources/r" -F "$T/android/resources.ap_"
