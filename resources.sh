#!/bin/sh
# Build step (run by Maven in target/): puts each AAR's classes on the class path, then has aapt
# make R (for the app and for each AAR that has resources) and resources.ap_ for Robolectric.
# $1: the project's root; $2: Android's framework-res.apk.
set -e
rm -rf aars/x aars/res; mkdir -p aars/x aars/res
S=""; P=""
for a in aars/*.aar; do
  n=$(basename "$a" .aar)
  if unzip -Z1 "$a" | grep -qx classes.jar; then
    unzip -q -o -d "aars/x/$n" "$a" classes.jar
    unzip -q -o -d classes "aars/x/$n/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ]
  fi
  if unzip -Z1 "$a" | grep -q '^res/.*[^/]$'; then
    unzip -q -o -d "aars/res/$n" "$a" 'res/*' AndroidManifest.xml
    S="$S -S aars/res/$n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aars/res/$n/AndroidManifest.xml")"
  fi
done
A=""; [ -d "$1/src/main/assets" ] && A="-A $1/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" $S $A \
  -I "$2" --extra-packages "${P#:}" -J generated-sources/r -F resources.ap_
