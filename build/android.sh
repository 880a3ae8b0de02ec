#!/usr/bin/env bash
# Android part of the Maven build (generate-sources), run by exec-maven-plugin:
# unpacks the AARs that maven-dependency-plugin copied to target/aar and target/aar-test,
# patches the copies of their values for Debian's aapt 1, generates R with final ids for the app,
# com.example.digital_student and each AAR package, links target/resources.ap_, and unpacks the
# AAR classes: main ones into target/classes, test-only ones into target/aar-test-classes.
# Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar-unpacked
rm -rf "$unpacked" "$target/generated-sources/aapt"
mkdir -p "$unpacked" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/aapt"

res_args=()
packages=com.example.digital_student
for aar in "$target"/aar/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview keeps the R.java committed in src/main/java
  if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then
    packages=$packages:$pkg
  fi
  [ -d "$dir/res" ] || continue
  # aapt 1 rejects <id name="x"/>, format on redeclared android: attrs, and android:lStar (API 31)
  find "$dir/res" -name '*.xml' -print0 | xargs -0 sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e '/<item name="android:lStar">/d' -e '/<attr name="android:lStar"/d' \
    -e 's#[[:space:]]android:lStar="[^"]*"##g'
  res_args+=(-S "$dir/res")
done

for aar in "$target"/aar-test/*.aar; do
  [ -f "$target/aar/$(basename "$aar")" ] && continue
  dir=$unpacked/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/aar-test-classes"
  fi
done

rm -rf "$target/classes/META-INF" "$target/aar-test-classes/META-INF"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
