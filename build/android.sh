#!/usr/bin/env bash
# Unpacks the AARs Maven copied (their classes into target/classes, Robolectric's test AARs into
# target/test-classes) and makes R and the resource APK with Debian's aapt.
set -euo pipefail
base=$1; target=$2
out=$target/aar-unpacked
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # aar dir, classes dir
  local name; name=$(basename "$1" .aar)
  rm -rf "$out/$name"; mkdir -p "$out/$name"
  unzip -qo "$1" -d "$out/$name"
  for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  true
}
res=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  name=$(basename "$aar" .aar)
  [ -d "$out/$name/res" ] && res+=(-S "$out/$name/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -1)")
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" com.tencent.qcloud.tim.uikit | grep -v '^$' | awk '!seen[$0]++' | paste -sd:)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
