#!/bin/bash
# Run by the pom: unpacks the AARs, puts their classes in target/classes, links the resources
# with Debian's aapt into target/resources.ap_ and R (compiled into target/classes), and writes
# Robolectric's test config.
set -e
shopt -s nullglob
cd target
res=() pkgs=()
for a in aar/*/*.aar; do
  d=${a%/*}
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes*.jar "$d"/libs/*.jar; do unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$d/res")
  fi
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
javac -nowarn -d classes $(find generated-sources/r -name R.java)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.unseenforfacebookmessenger\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
