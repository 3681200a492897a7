#!/usr/bin/env bash
# Called by Maven (generate-sources). Unpacks the AARs that dependency:copy-dependencies put in
# TARGET/aars, makes R for the app and for every AAR's package with Debian's aapt, packs the
# resources apk that Robolectric loads, and puts the AARs' classes on the class paths: compile
# ones in TARGET/classes, test-only ones in TARGET/test-aar-classes.
# Usage: aar-res.sh TARGET APK RES[:RES...]   (the first res folder that holds a resource wins)
set -euo pipefail
target=$1 apk=$2 res=$3
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aar-unpacked
rm -rf "$out" "$target/generated-sources/r" "$target/test-aar-classes"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r" "$target/test-aar-classes"

res_args=() packages=()
for r in ${res//:/ }; do res_args+=(-S "$r"); done

unpack() { # AAR, folder to take its classes
    local dir=$out/$(basename "$1" .aar)
    [ -d "$dir" ] && return 1
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}

for aar in "$target"/aars/compile/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$out/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then
        # aapt v1 reads no <id name="x"/> in values files
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
for aar in "$target"/aars/test/*.aar; do
    unpack "$aar" "$target/test-aar-classes" || true
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" --extra-packages "$extra" -J "$target/generated-sources/r" -F "$apk"
