#!/usr/bin/env bash
# Run by Maven (generate-sources). Maven puts no AAR on a class path: the classes.jar of each AAR
# that the dependency plugin copied to target/aar is unpacked into target/classes, and R is made by
# Debian's aapt from the app's res with the res of the libraries.
set -e
cd "$(dirname "$0")"
mkdir -p target/classes target/generated-sources/r
for f in target/aar/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$f")")
    [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../aar/$(basename "$d")/classes.jar")
    # Debian's aapt knows ids only in the <item type="id"> form
    [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|' "$d"/res/values/*.xml
  fi
done
# every AAR that has res (the ones whose code reads R) goes in, with R made for its package too
res=() pkgs=(com.seltetra.securitykeyboard)  # the keyboard's code reads R of its own package
for d in target/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res+=(-S "${d}res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
