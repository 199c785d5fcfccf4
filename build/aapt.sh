#!/usr/bin/env bash
# Generates R classes and the resource package with Debian's aapt, and tells Robolectric where they are.
# Usage: build/aapt.sh BUILD_DIR (run from the project's root)
set -euo pipefail
B="$1"
APP_PACKAGE=ph.com.calmebex.mypldtsmart
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/aar" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$B"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$B/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$B/classes" -x 'META-INF/*'
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
log="$B/aapt.log"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$FRAMEWORK" \
    -J "$B/generated-sources/r" \
    -F "$B/resources.ap_" \
    --extra-packages "$extra" > "$log" 2>&1 || { grep -v 'nothing matches overlay' "$log" >&2; exit 1; }

root=$(pwd)
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=$APP_PACKAGE
PROPS
