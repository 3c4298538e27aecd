#!/usr/bin/env bash
# Puts the support library's AARs to work (classes, resources, R) and builds the native stand-in.
# Run by the Maven build from the project root; $1 is the JDK home (for jni.h).
set -euo pipefail
t=target
res=() pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
    d=${aar%.aar}
    unzip -qo "$aar" -d "$d"
    case $aar in */main/*) out=$t/classes ;; *) out=$t/test-classes ;; esac
    mkdir -p $out && unzip -qo "$d/classes.jar" -d $out
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -d "$d/res/values" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools $t/native
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" \
    "$PWD/$t/resources.apk" > $t/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -I"$1/include" -I"$1/include/linux" stubs/perftest.c -o $t/native/libperftest.so
