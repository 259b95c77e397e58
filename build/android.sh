#!/usr/bin/env bash
# Android side of the build, after Maven has copied the AARs into $1/aar: unpacks them, puts each AAR's classes on the class
# path (the build's own classes folder), runs Debian's aapt over src/main/res and every AAR's res/ to make the R
# classes and the resource apk, and writes the config that tells Robolectric where they are.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/robolectric/com/android/tools"
res=() pkgs=(kg.megacom.music common.player)
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    [[ -d $aar && $aar -nt $file ]] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
    [[ -f $aar/classes.jar ]] && unzip -qo "$aar/classes.jar" -d "$out/classes"
    [[ -d $aar/res ]] && res+=(-S "$aar/res")
    [[ -s $aar/R.txt ]] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.tortador.megacom.streaming
PROPS
