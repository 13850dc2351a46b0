#!/usr/bin/env bash
# Unpacks the AARs into target/aars, then compiles the app's resources with every unpacked AAR's into target/app.ap_ and writes R.java
# for the app, com.example.happypatch and each AAR package (same ids) to target/generated-sources/r.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/aars"
for f in "$target"/aar-files/*.aar; do
  d=$target/aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
args=(-S "$root/src/main/res")
packages=com.example.happypatch
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  # aapt v1 rejects <id name="x"/> in values files
  find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  args+=(-S "$aar/res")
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
done
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
# AARs' assets too (threetenabp's time zone data)
for assets in "$target"/aars/*/assets; do [ -d "$assets" ] && args+=(-A "$assets"); done
aapt package -f -m -M "$root/src/main/AndroidManifest.xml" "${args[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/app.ap_" \
  --extra-packages "$packages"
