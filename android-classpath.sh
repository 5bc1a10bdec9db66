#!/bin/sh
# Run by Maven (pom.xml, generate-sources). Maven puts no AAR on a class path: this unpacks the AARs'
# classes onto the main and test class paths, compiles their resources with the app's into the
# resource APK with an R class for each library package, and points Robolectric at that APK.
set -e
t=target
rm -rf $t/aar/x $t/r
mkdir -p $t/aar/x $t/r $t/classes $t/test-classes/com/android/tools
res= pkgs=
for a in $t/aar/main/*.aar $t/aar/test/*.aar; do
    x=$t/aar/x/$(basename $a .aar)
    out=$t/classes
    case $a in */test/*) out=$t/test-classes ;; esac
    unzip -qo $a -d $x
    for j in $x/classes.jar $x/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $out; done
    if [ -d $x/res ]; then
        # Debian's aapt (API 29) reads neither <id name=".."/> nor android:lStar (API 31).
        find $x/res -path '*values*' -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' -e '/<attr name="android:lStar"\/>/d' {} +
        res="$res -S $x/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)"
    fi
done
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay --non-constant-id \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -m -J $t/r -F $t/resources.apk
# The app's own R is checked in (src/main/java), with the ids that res/values/public.xml fixes.
find $t/r -name R.java ! -path '*/com/melvolin/phone/*' | xargs javac -nowarn -d $t/classes
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.melvolin.phone
END
