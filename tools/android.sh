#!/usr/bin/env bash
# Unpacks the Android libraries (AARs, the viewpagerindicator apklib) into the build and runs
# Debian's aapt, which makes R for the app and the libraries and packs the apk Robolectric reads.
# Called by Maven in generate-sources with the build folder as its argument.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
android=$target/android
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # aar folder, classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$android/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
}
rm -rf "$android/aar"
unpack "$android/aars" "$target/classes"
unpack "$android/test-aars" "$target/test-classes"

vpi=$android/viewpagerindicator
rm -rf "$vpi" && mkdir -p "$vpi"
unzip -qo "$android/viewpagerindicator.apklib" 'src/*' 'res/*' AndroidManifest.xml -d "$vpi"
# the framework's hasDividerBeforeChildAt is protected since SDK 29; private does not compile against it
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  "$vpi/src/com/viewpagerindicator/IcsLinearLayout.java"

res=(-S "$root/src/main/res" -S "$vpi/res")
packages=com.raltavan:dg.admob:dg.facebook:com.viewpagerindicator
for dir in "$android"/aar/com.android.support.*; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.apk" --extra-packages "$packages"
