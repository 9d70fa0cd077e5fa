#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar onto the class path (target/classes) and runs
# aapt over the app's res/ and assets/ and the AARs' res/, making R (target/generated-sources/r) and
# target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r/aapt
packages=()
res=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r/aapt -F $T/resources.ap_
# The first commit's Manifest.java holds the permission class: keep one copy of it.
rm -f $T/generated-sources/r/aapt/com/selberix/bajx/Manifest.java
