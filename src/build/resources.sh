#!/bin/sh
# Called by Maven (exec plugin, generate-sources) with the build directory and the project's own
# R packages (separated by colons or white space). Unpacks the AARs that Maven copied to <target>/aar/{main,test},
# puts their classes on the class path (target/classes or target/test-classes), then runs
# Debian's aapt over the project's and the AARs' resources: it writes every R class (compiled
# into target/classes) and the resource APK that Robolectric loads through
# com/android/tools/test_config.properties.
set -e
target=$1
packages=$2
framework=/usr/share/android-framework-res/framework-res.apk

# React Native (rn part): the AAR of the version the code is written for ships only inside the
# npm package react-native; its Maven dependencies are in the pom.
rn=react-native-0.47.2
if [ ! -e "$target/aar/main/$rn.aar" ]; then
    mkdir -p "$target/npm" "$target/aar/main"
    (cd "$target/npm" && npm pack -q "${rn%-*}@${rn##*-}" > /dev/null)
    tar xzf "$target/npm/$rn.tgz" -C "$target/npm" "package/android/com/facebook/react/react-native/${rn##*-}/$rn.aar"
    mv "$target/npm/package/android/com/facebook/react/react-native/${rn##*-}/$rn.aar" "$target/aar/main/"
    rm -rf "$target/npm"
fi

# forum lib: the RN toast module (npm package @remobile/react-native-toast) ships as Java sources;
# they are unpacked to a source root the pom adds and compile with the app.
toast=$target/generated-sources/npm
if [ ! -e "$toast/com/remobile/toast/RCTToastPackage.java" ]; then
    mkdir -p "$target/npm-toast" "$toast"
    (cd "$target/npm-toast" && npm pack -q @remobile/react-native-toast@1.0.7 > /dev/null)
    tar xzf "$target"/npm-toast/remobile-react-native-toast-1.0.7.tgz -C "$target/npm-toast" package/android/src/main/java
    cp -r "$target/npm-toast/package/android/src/main/java/." "$toast/"
    rm -rf "$target/npm-toast"
fi

for scope in main test; do
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    mkdir -p "$out"
    for dir in "$target"/aar/$scope/*/; do
        # An AAR unpacked under a name Maven no longer copies would give aapt its res twice.
        [ -e "${dir%/}.aar" ] || rm -rf "$dir"
    done
    for aar in "$target"/aar/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        [ -d "$dir" ] && continue
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits with 11 when a jar has no META-INF to leave out.
            [ -e "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
        done
    done
done

res="-S src/main/res"
for dir in "$target"/aar/main/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
packages=$(echo "$packages" | tr ': \t' '\n\n\n' | grep -v '^$' | sort -u | paste -sd: -)
assets=
[ -d src/main/assets ] && assets="-A src/main/assets"

gen=$target/generated-sources/r
sum() { find "$gen" -name R.java -exec cat {} + 2>/dev/null | md5sum; }
before=$(sum)
rm -rf "$gen"
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $assets \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
# javac inlines R's ids: when they change, Maven must compile every class again.
[ "$before" = "$(sum)" ] || rm -rf "$target/maven-status"
javac -nowarn -encoding UTF-8 -d "$target/classes" $(find "$gen" -name R.java)

config=$target/test-classes/com/android/tools
mkdir -p "$config"
top=$(pwd)
cat > "$config/test_config.properties" <<CONFIG
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanrovan.community
CONFIG
