#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs in target/aar, puts their classes in
# target/classes, and makes R sources and the resource apk from src/main/res with every AAR's res.
set -e
t=$PWD/target
mkdir -p $t/classes $t/generated-sources/r $t/classes/com/android/tools
res= pkgs=
for a in $t/aar/*.aar; do
    d=${a%.aar}
    rm -rf $d && mkdir $d && unzip -qo $a -d $d
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
    [ -d $d/res ] && res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages ${pkgs#:} -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/resources.apk
# Robolectric finds the resources and manifest through this file on the class path.
cat > $t/classes/com/android/tools/test_config.properties <<END
android_resource_apk=$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.wellalin.clockwidgetmaker
END
