#!/usr/bin/env bash
# Android build step for Maven: runs Debian's aapt over the app's res/ and the unpacked aars' res/,
# writing R for the app and each library package, and the resource package Robolectric reads;
# puts each aar's classes.jar on the class path (target/classes, or target/aar-test-classes for
# the test-only aars) and writes com/android/tools/test_config.properties for Robolectric.
# Usage: android-resources.sh <dir of the aars, in repository layout> <target dir>
set -euo pipefail
aars=$1
target=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

for aar in $(find "$aars" -name '*.aar'); do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done

res_args=()
packages=()
for dir in $(find "$aars" -name AndroidManifest.xml -printf '%h\n' | sort); do
    case "$dir" in
        */androidx/test/*) out="$target/aar-test-classes" ;;
        *) out="$target/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.classes-unpacked" ]; then
        # exit 11: the jar holds nothing but META-INF (support-v4 is only an umbrella)
        unzip -qqo "$dir/classes.jar" -x 'META-INF/*' -d "$out" >/dev/null || [ $? -eq 11 ]
        touch "$dir/.classes-unpacked"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

gen="$target/generated-sources/r"
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$gen" \
    -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.lanvavia.movienext
PROPS
