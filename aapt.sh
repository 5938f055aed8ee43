#!/bin/bash
# Called by Maven (generate-sources, exec-maven-plugin) after maven-dependency-plugin
# copied every runtime AAR to target/aar/<groupId>.<artifactId>.aar and the
# androidx.test AARs to target/aar-test/.
#  1. unpacks each AAR, merges its classes.jar (+ libs/*.jar) into target/classes
#  2. runs Debian's aapt over app res + every AAR's res -> R.java for the app and
#     every library package, and target/resources.ap_ (loaded by Robolectric)
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/generated-sources/r
res_args=(-S src/main/res)
pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  # old support-library res clash with androidx res ("already defined with incompatible
  # format"): link only androidx's; the support packages still get an R (same names).
  if [[ $(basename "$d") != com.android.support.* ]] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # an R class only for packages whose code uses resources (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# test-scope AARs (androidx.test:monitor from Robolectric): classes only
for a in $T/aar-test/*.aar; do
  mkdir -p $T/test-classes
  unzip -p "$a" classes.jar > $T/aar-test/tmp.jar && unzip -qo $T/aar-test/tmp.jar -d $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FRAMEWORK -J $T/generated-sources/r \
  --extra-packages "$extra" \
  -F $T/resources.ap_
