#!/usr/bin/env bash
# Build step (generate-sources): unpacks the support-library AARs that Maven copied to target/aars
# and target/test-aars, puts their classes on the class path, makes R with Debian's aapt and writes
# the configuration that Robolectric reads.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
rm -rf "$t/aar-x"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for dir in aars test-aars; do
    out=$t/classes
    if [ "$dir" = test-aars ]; then out=$t/test-classes; fi
    for aar in "$t/$dir"/*.aar; do
        if [ ! -f "$aar" ]; then continue; fi
        x=$t/aar-x/$(basename "$aar" .aar)
        mkdir -p "$x"
        (cd "$x" && jar xf "$aar")
        for j in "$x/classes.jar" "$x"/libs/*.jar; do
            if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
        done
        if [ "$dir" = aars ] && [ -s "$x/R.txt" ]; then
            if [ -d "$x/res" ]; then res+=(-S "$x/res"); fi
            pkgs+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -A "$root/src/main/assets" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.eltavik.voicetotext
CONF
